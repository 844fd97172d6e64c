/*
 * Supplies the three pages of the add-organization pager in a fixed order: personal details,
 * organization details, then members. getItem builds each page fresh. instantiateItem and
 * destroyItem keep a position-to-fragment map in step with the pages the FragmentManager holds, so
 * getCurrentFragment returns the live page or null.
 */
package com.solvivan.adapter.addorganization;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.solvivan.fragment.addorganization.AddMemberFragment;
import com.solvivan.fragment.addorganization.OrgDetailsFragment;
import com.solvivan.fragment.addorganization.PersonalDetailsFragment;

public class AddOrganizationViewPagerAdapter extends FragmentPagerAdapter{
	
	/**
	 * Holds only attached pages. An entry is added when a page is instantiated and removed when it
	 * is destroyed.
	 */
	SparseArray<Fragment> addOrgFragments=new SparseArray<Fragment>();
    public AddOrganizationViewPagerAdapter(FragmentManager supportFragmentManager) {
		super(supportFragmentManager);}
    
	@Override
	public Fragment getItem(int position){
		// Any position other than 0, 1 or 2 gives null. getCount keeps the pager within that
		// range.
		switch (position) {
		case 0:
			return new PersonalDetailsFragment();
		case 1:
			return new OrgDetailsFragment();
		case 2:
			return new AddMemberFragment();
		}
		return null;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The superclass may hand back a fragment the FragmentManager already holds instead of
		// calling getItem, so the map is filled here rather than in getItem.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		addOrgFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		addOrgFragments.remove(position);
		super.destroyItem(container, position, object);
	}
	
	public Fragment getCurrentFragment(int position){
		return addOrgFragments.get(position);
	}

	@Override
	public int getCount() {
		return 3;
	}

}
