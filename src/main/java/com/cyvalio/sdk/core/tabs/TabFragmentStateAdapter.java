/*
 * A generic FragmentStatePagerAdapter backed by two parallel lists of fragments and page titles,
 * matched by position. Page count and pages come from the fragment list, and each title is read
 * from the same index of the title list, which therefore has to be at least as long.
 * FragmentStatePagerAdapter removes fragments that leave the screen and keeps only their saved
 * state. Because this adapter still holds every fragment in its own list, those instances are not
 * freed.
 */
package com.cyvalio.sdk.core.tabs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabFragmentStateAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
    private List<T> fragments = new ArrayList<T>();
    private List<String> titles = new ArrayList<String>();

    public TabFragmentStateAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabFragmentStateAdapter(FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public TabFragmentStateAdapter(FragmentManager fm, int behavior, List<T> fragments) {
        super(fm, behavior);
        setFragments(fragments);
    }

    /**
     * The array is wrapped by Arrays.asList and then copied by setFragments, so the adapter does
     * not hold the array itself.
     */
    public TabFragmentStateAdapter(FragmentManager fm, int behavior, T[] fragments) {
        this(fm, behavior, Arrays.asList(fragments));
    }

    public TabFragmentStateAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        setFragments(fragments);
    }

    public TabFragmentStateAdapter(FragmentManager fm, T[] fragments) {
        this(fm, Arrays.asList(fragments));
    }

    /**
     * A null fragment is skipped together with its title, so the two lists stay the same length; a
     * null title is stored as given.
     */
    public TabFragmentStateAdapter addFragment(T fragment, String title) {
        if (null != fragment) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
        return this;
    }

    /**
     * Adds fragments only; the titles for these positions must come from addTitles or setTitles.
     */
    public TabFragmentStateAdapter addFragments(List<T> fragments) {
        if (null != fragments && fragments.size() > 0) {
            this.fragments.addAll(fragments);
        }
        return this;
    }

    /**
     * Returns the live list, not a copy; edits take effect after the pager is told through
     * notifyDataSetChanged.
     */
    public List<T> getFragments() {
        return fragments;
    }

    public TabFragmentStateAdapter addTitles(List<String> titles) {
        if (null != titles && titles.size() > 0) {
            this.titles.addAll(titles);
        }
        return this;
    }

    public List<String> getTitles() {
        return titles;
    }

    /**
     * Ignores a null or empty list and keeps the current fragments, so it cannot clear the
     * adapter; otherwise it replaces the contents with a copy of the given entries.
     */
    public TabFragmentStateAdapter setFragments(List<T> fragments) {
        if (null != fragments && fragments.size() > 0) {
            this.fragments.clear();
            this.fragments.addAll(fragments);
        }
        return this;
    }

    /**
     * A null or empty list keeps the old titles, which may then not line up with a newly set
     * fragment list.
     */
    public TabFragmentStateAdapter setTitles(List<String> titles) {
        if (null != titles && titles.size() > 0) {
            this.titles.clear();
            this.titles.addAll(titles);
        }
        return this;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public T getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Throws IndexOutOfBoundsException for a position beyond the title list, even if a fragment
     * exists at that position.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
