/*
 * Keeps one FragmengManager per string key, each owning its own stack of fragments.
 */
package com.pririrex.tailbox.app.manager;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class FragmengManager {
    static Map<String,FragmengManager> managerMap=new HashMap<>();
    Stack<Fragment> fragmentStack=new Stack<>();
    /**
     * Creates the instance on a key's first request and returns that same instance for later
     * requests with the same key; HashMap also accepts a null key.
     */
    public static synchronized FragmengManager getFragmengManager(String key) {
        synchronized (FragmengManager.class){
            if(!managerMap.containsKey(key)){
                managerMap.put(key,new FragmengManager());
            }
        }
        return managerMap.get(key);
    }
    public void sta(){
        Fragment fragment=fragmentStack.pop();
        fragmentStack.add(new Fragment());
        fragmentStack.remove(fragmentStack);
    }
}
