/*
 * Serves the ViewPager pages for authenticator capture, one page per PagedUIAuthenticator, kept in
 * a map from page position to authenticator. Two flags shape what the pager sees: while not
 * activated it shows a single spinner page, and while locked it shows only the page at
 * lockedPosition. The get/setPosition families find a page by factor, factor list, AAID or AAID
 * list and swap it into a wanted position. getItem then builds the fragment for a position,
 * falling back to an error page when fragment setup fails.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.qualevik.fido.client.sdk.manager.AuthenticatorGroup;
import com.qualevik.sdk.authenticator.Authenticator.Factor;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

//PagerAdapter that holds the fragments providing the main authentication and registration UI capture functionality.

public class CaptureFragmentPagerAdapter extends FragmentStatePagerAdapter {

  private boolean locked = false;

  /**
   * False means one spinner page; only the full constructor and activate set it true.
   */
  private boolean activated = false;

  /**
   * Keys start as 0..n-1 in array order. Swaps move values between keys, so apart from
   * repopulating, the key set changes only when a move targets an absent position.
   */
  private Map<Integer, PagedUIAuthenticator> authenticators;

  /**
   * Only read while locked is true; setLocked(false, ...) still overwrites it.
   */
  private int lockedPosition;

  public CaptureFragmentPagerAdapter(FragmentManager fm, PagedUIAuthenticators pagedAuthenticators) {
    super(fm);
    populateAuthenticators(pagedAuthenticators.getPagedUIAuthenticators());
    pagedAuthenticators.isAuthentication();
    activated = true;
  }

  /**
   * Leaves the map null and inactive, so the pager shows a spinner until both setAuthenticators
   * and activate are called.
   */
  public CaptureFragmentPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  /**
   * Matches on the page's own metadata, not its group; with several matches, the HashMap's
   * iteration order decides which one is returned.
   */
  private Entry<Integer, PagedUIAuthenticator> findEntryByFactor(Factor factor) {
    for (Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
      if (UIHelper.getFactor(entry.getValue().metadata) == factor) {
        return entry;
      }
    }
    return null;
  }

  private Entry<Integer, PagedUIAuthenticator> findEntryByAaid(String aaid) {
    for (Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
      if (entry.getValue().metadata.getAaid().equals(aaid)) {
        return entry;
      }
    }
    return null;
  }

  private Entry<Integer, PagedUIAuthenticator> findEntryByFactors(Factor[] factors) {
    for (Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
      if (matchesFactors(entry.getValue(), factors)) {
        return entry;
      }
    }
    return null;
  }

  private Entry<Integer, PagedUIAuthenticator> findEntryByAaids(String[] aaids) {
    for (Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
      if (matchesAaids(entry.getValue(), aaids)) {
        return entry;
      }
    }
    return null;
  }

  /**
   * Order-sensitive: a group with factors [A, B] does not match a request for [B, A], and the
   * lengths must agree.
   */
  private boolean matchesFactors(PagedUIAuthenticator authenticator, Factor[] factors) {
    Factor[] factorsOfAuthenticator = factorsOf(authenticator.group);
    if(factorsOfAuthenticator.length != factors.length){
      return false;
    }
    boolean matched = true;
    for(int index = 0;index < factorsOfAuthenticator.length;index++){
      if(factorsOfAuthenticator[index] != factors[index]){
        matched = false;
        break;
      }
    }
    return matched;
  }

  /**
   * The same ordered, length-checked comparison as matchesFactors, applied to the group's AAIDs.
   */
  private boolean matchesAaids(PagedUIAuthenticator authenticator, String[] aaids) {
    String[] aaidOfAuthenticator =  authenticator.group.getAaids();
    if(aaidOfAuthenticator.length != aaids.length){
      return false;
    }
    boolean matched = true;
    for(int index = 0;index < aaidOfAuthenticator.length;index++){
      if(!aaids[index].equals(aaidOfAuthenticator[index])){
        matched = false;
        break;
      }
    }
    return matched;
  }
  
  // Swaps the authenticator at position with entryToMove
  private void moveEntry(PagedUIAuthenticator entry, Entry<Integer, PagedUIAuthenticator> entryToMove,
      int position) {
    // Example: {0:X, 1:Y, 2:Z} moving Z to 0 removes keys 0 and 2, then puts X at 2 and Z at 0,
    // giving {0:Z, 1:Y, 2:X}. If the position holds nothing, Z just moves there and key 2 is left
    // empty.
    if(entry != null){
      authenticators.remove(position);
    }
    authenticators.remove(entryToMove.getKey());
    if(entry != null){
      authenticators.put(entryToMove.getKey(), entry);
    }
    authenticators.put(position, entryToMove.getValue());
  }
  
  /**
   * Keys follow array order, so page n shows pagedAuthenticatorsArray[n] until a move.
   */
  private void populateAuthenticators(PagedUIAuthenticator[] pagedAuthenticatorsArray){
    authenticators = new HashMap<Integer, PagedUIAuthenticator>();
    for (int index = 0; index < pagedAuthenticatorsArray.length; index++) {
      authenticators.put(index, pagedAuthenticatorsArray[index]);
    }
  }

  public boolean isLocked() {
    return locked;
  }

  public boolean isActivated() {
    return activated;
  }

  /**
   * Factors follow the group's AAID order; each is derived from the metadata that the group's
   * manager holds for that AAID.
   */
  private Factor[] factorsOf(AuthenticatorGroup group) {
    Factor[] factors = new Factor[group.getAaids().length];
    for (int index = 0; index < group.getAaids().length; index++) {
      factors[index] = UIHelper.getFactor(group.getManager().getAuthenticator(group.getAaids()[index]).getItem()
          .getAuthenticator());
    }
    return factors;
  }

  private String[] aaidsOf(com.qualevik.fido.client.sdk.model.Authenticator[] authenticators) {
    String[] aaids = new String[authenticators.length];
    for (int index = 0; index < authenticators.length; index++) {
      aaids[index] = authenticators[index].getAaid();
    }
    return aaids;
  }

  /**
   * Has no effect before a map exists; notifyDataSetChanged with POSITION_NONE rebuilds every
   * page.
   */
  public void activate() {
    if (authenticators != null) {
      activated = true;
      notifyDataSetChanged();
    }
  }

  public void deactivate() {
    if (authenticators != null) {
      activated = false;
      notifyDataSetChanged();
    }
  }
  
  /**
   * Returns null when the position has no entry, or when fragment creation throws anything other
   * than FragmentInitializationException, which is only logged.
   */
  protected Fragment getCaptureFragment(int position) {
      PagedUIAuthenticator authenticator =  authenticators.get(position);
      if(authenticator != null){
    	try {
    	  return authenticator.getFragment();
    	} catch (FragmentInitializationException e) {
    	  return getErrorFragment(e);
    	} catch (Exception e) {
    	  Log.d("FidoClient", "Exception: " + e.getMessage());
    	}
      }
      return null;
  }
  
  /**
   * The error page receives the exception's code, message and seconds until unlock as its
   * arguments.
   */
  protected Fragment getErrorFragment(FragmentInitializationException e){
	  Bundle extras = new Bundle();
	  extras.putInt("extra.error.code", e.getCode());
	  extras.putString("extra.error.message", e.getMessage());
	  extras.putInt("extra.unlock.time", e.getSecondsUntilUnlocked());
	  Fragment errorFragment = new ErrorFragment();
	  errorFragment.setArguments(extras);
	  return errorFragment;
  }

  @Override
  public Fragment getItem(int position) {
    if (!activated) {
      return new SpinnerFragment();
    }
    // While locked, every requested position yields the locked page's fragment.
    Fragment fr = getCaptureFragment(locked ? lockedPosition : position);
    if(fr != null){
      return fr;
    }
    return null;
  }

  @Override
  public int getCount() {
    // Both the locked and the inactive state expose exactly one page, matching what getItem
    // returns for them.
    if (locked || !activated) {
      return 1;
    }
    if(authenticators != null){
      return authenticators.size();
    }
    return 0;
  }

  // Forces every page to be recreated on notifyDataSetChanged
  @Override
  public int getItemPosition(Object object) {
    return POSITION_NONE;
  }

  /**
   * The notify makes the pager drop to one page, or return to all pages, right away.
   */
  public void setLocked(boolean locked, int lockedPosition) {
    this.locked = locked;
    this.lockedPosition = lockedPosition;
    notifyDataSetChanged();
  }

  /**
   * Compares the single factor of each page's metadata; getPosition(Factor[]) compares the group's
   * factors instead.
   */
  public int getPosition(Factor factor) {
    if(authenticators == null || factor == null){
      return -1;
    }
    for (Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
      if (UIHelper.getFactor(entry.getValue().metadata) == factor) {
        return entry.getKey();
      }
    }
    return -1;
  }

  /**
   * Returns true with no change if the page is already there, and false if no page has the factor;
   * otherwise it swaps. It does not notify, so the pager sees the new order only after the next
   * notifyDataSetChanged, such as from activate, deactivate or setLocked.
   */
  public boolean setPosition(Factor factor, int position) {
    if(authenticators == null || factor == null){
      return false;
    }
    PagedUIAuthenticator entry =  authenticators.get(position);
    if(entry != null && UIHelper.getFactor(entry.metadata) == factor){
      return true;
    }
    Entry<Integer, PagedUIAuthenticator> entryToMove = findEntryByFactor(factor);
    if(entryToMove == null){
      return false;
    }
    moveEntry(entry, entryToMove, position);
    return true;
  }

  public int getPosition(Factor[] factors) {
    if(authenticators == null || factors == null){
      return -1;
    }
    for (Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
      if (matchesFactors(entry.getValue(), factors)) {
        return entry.getKey();
      }
    }
    return -1;
  }

  /**
   * Same steps as setPosition(Factor, int), but matching the whole group's factors in order.
   */
  public boolean setPosition(Factor[] factors, int position) {
    if(authenticators == null || factors == null){
      return false;
    }
    PagedUIAuthenticator entry =  authenticators.get(position);
    if(entry != null && matchesFactors(entry, factors)){
      return true;
    }
    Entry<Integer, PagedUIAuthenticator> entryToMove = findEntryByFactors(factors);
    if(entryToMove == null){
      return false;
    }
    moveEntry(entry, entryToMove, position);
    return true;
  }
  
  /**
   * Builds one metadata entry per group AAID through the group's manager, in group order; returns
   * null when there is no map or no page at that position.
   */
  public com.qualevik.fido.client.sdk.model.Authenticator[] getAuthenticatorMetadataSet(int position){
    if(authenticators != null){
      PagedUIAuthenticator authenticator = authenticators.get(position);
      if(authenticator != null){
        List<com.qualevik.fido.client.sdk.model.Authenticator> metadataSet = new ArrayList<com.qualevik.fido.client.sdk.model.Authenticator>();
        for(String aaid:authenticator.group.getAaids()){
          metadataSet.add(authenticator.group.getManager().getAuthenticator(aaid).getItem().getAuthenticator());
        }
        return metadataSet.toArray(new com.qualevik.fido.client.sdk.model.Authenticator[metadataSet.size()]);
      }
    }
    return null;
  }

  /**
   * Unlike getAuthenticatorMetadataSet, this returns only the page's own metadata.
   */
  public com.qualevik.fido.client.sdk.model.Authenticator getAuthenticatorMetadata(int position){
    if(authenticators != null){
      PagedUIAuthenticator authenticator = authenticators.get(position);
      if(authenticator != null){
        return authenticator.metadata;
      }
    }
    return null;
  }

  public int getPosition(com.qualevik.fido.client.sdk.model.Authenticator authenticator) {
    if(authenticator == null){
      return -1;
    }
    return getPosition(authenticator.getAaid());
  }

  /**
   * Converts to AAIDs in array order, so the lookup is order-sensitive like matchesAaids.
   */
  public int getPosition(com.qualevik.fido.client.sdk.model.Authenticator[] authenticators) {
    if(authenticators == null){
      return -1;
    }
    return getPosition(aaidsOf(authenticators));
  }

  public boolean setPosition(com.qualevik.fido.client.sdk.model.Authenticator authenticator, int position) {
    if(authenticator == null){
      return false;
    }
    return setPosition(authenticator.getAaid(), position);
  }

  public boolean setPosition(com.qualevik.fido.client.sdk.model.Authenticator[] authenticators, int position) {
    if(authenticators == null){
      return false;
    }
    return setPosition(aaidsOf(authenticators), position);
  }
  
  /**
   * Matches the AAID of the page's own metadata; getPosition(String[]) matches the group's AAID
   * list instead.
   */
  public int getPosition(String aaid) {
    if(authenticators == null || aaid == null){
      return -1;
    }
    for (Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
      if (entry.getValue().metadata.getAaid().equals(aaid)) {
        return entry.getKey();
      }
    }
    return -1;
  }

  /**
   * Same return rules as setPosition(Factor, int), keyed by AAID.
   */
  public boolean setPosition(String aaid, int position) {
    if(authenticators == null || aaid == null){
      return false;
    }
    PagedUIAuthenticator entry =  authenticators.get(position);
    if(entry != null && entry.metadata.getAaid().equals(aaid)){
      return true;
    }
    Entry<Integer, PagedUIAuthenticator> entryToMove = findEntryByAaid(aaid);
    if(entryToMove == null){
      return false;
    }
    moveEntry(entry, entryToMove, position);
    return true;
  }

  public int getPosition(String[] aaids) {
    if(authenticators == null || aaids == null){
      return -1;
    }
    for (Entry<Integer, PagedUIAuthenticator> entry : authenticators.entrySet()) {
      if (matchesAaids(entry.getValue(), aaids)) {
        return entry.getKey();
      }
    }
    return -1;
  }
  
  /**
   * Finds the page whose group AAIDs equal the list in order, then follows the same return rules.
   */
  public boolean setPosition(String[] aaids, int position) {
    if(authenticators == null || aaids == null){
      return false;
    }
    PagedUIAuthenticator entry =  authenticators.get(position);
    if(entry != null && matchesAaids(entry, aaids)){
      return true;
    }
    Entry<Integer, PagedUIAuthenticator> entryToMove = findEntryByAaids(aaids);
    if(entryToMove == null){
      return false;
    }
    moveEntry(entry, entryToMove, position);
    return true;
  }
  
  /**
   * Replaces every page but neither notifies nor changes the activated flag, so a caller must
   * activate or notify afterwards.
   */
  public void setAuthenticators(PagedUIAuthenticators pagedAuthenticators) {
    this.populateAuthenticators(pagedAuthenticators.getPagedUIAuthenticators());
    pagedAuthenticators.isAuthentication();
  }

  /**
   * Swaps in the new authenticator only when the old position is already a key; the pager is
   * notified either way.
   */
  public void updateAuthenticator(PagedUIAuthenticators updatedAuthenticators, int oldPositionOfUpdatedAuthenticator){
    if(updatedAuthenticators.getPagedUIAuthenticators().length > 1){
      throw new IllegalArgumentException("Only one authenticator can be updated.");
    }
    if(authenticators != null){
      if(authenticators.containsKey(oldPositionOfUpdatedAuthenticator)){
        authenticators.remove(oldPositionOfUpdatedAuthenticator);
        authenticators.put(oldPositionOfUpdatedAuthenticator, updatedAuthenticators.getPagedUIAuthenticators()[0]);
      }
    }
    notifyDataSetChanged();
  }
  
}
