// Stand-in for the Facebook Audience Network SDK: serves only the local FacebookAdInventory.
package com.facebook.ads;

public interface Ad {
}
