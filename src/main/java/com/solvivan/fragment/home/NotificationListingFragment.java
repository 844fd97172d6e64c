package com.solvivan.fragment.home;

import com.solvivan.fragment.BaseFragment;

public class NotificationListingFragment extends BaseFragment {
}
