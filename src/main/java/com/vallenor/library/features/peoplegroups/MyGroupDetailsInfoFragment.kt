/*
 * Shows the title, summary and meeting text of the group on the details screen. It must sit in
 * PeopleGroupDetailsActivity, because it casts the activity to reach its view model. It redraws
 * each time that model's group changes. Observing with viewLifecycleOwner stops the updates once
 * the view is gone.
 */
package com.vallenor.library.features.peoplegroups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.vallenor.library.PeopleGroupDetailsActivity
import com.vallenor.library.databinding.FragmentGroupMyDetailsInfoBinding

/**
 * The group's title, summary and meeting.
 */
class MyGroupDetailsInfoFragment : Fragment() {

    private var _binding: FragmentGroupMyDetailsInfoBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGroupMyDetailsInfoBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as PeopleGroupDetailsActivity).viewModel.group.observe(viewLifecycleOwner) { group ->
            binding.title.text = group.title
            binding.summary.text = group.summary
            binding.meeting.text = group.meetingString
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun newInstance(args: Bundle?): MyGroupDetailsInfoFragment {
            return MyGroupDetailsInfoFragment().apply { arguments = args }
        }
    }
}
