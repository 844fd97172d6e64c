package com.solvivan.fragment;

public class ListingFragment extends BaseFragment {
}
