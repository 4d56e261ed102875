/*
 * Keeps a registry of float windows keyed by tag behind a lazily created singleton, using
 * DEFAULT_TAG for every call made without a tag. Manager files each new window here, and Manager
 * and JsCallBack later look windows up to show, hide or change them. show and hide do nothing for
 * an unknown tag, and get returns null for one.
 */
package com.ba.floatwinweb;

import java.util.HashMap;
import java.util.Map;

public class FloatWinHistory {
    private static FloatWinHistory instance = null;
    public static final String DEFAULT_TAG = "default_tag";
    public static FloatWinHistory getInstance(){
        if(instance==null){
            instance = new FloatWinHistory();
        }
        return instance;
    }
    Map<String,FloatWin> floatWinMap = new HashMap<>();

    public void set(FloatWin floatWin){
        set(floatWin,DEFAULT_TAG);
    }
    /**
     * Both branches put, so a new window under an existing tag replaces the old one without hiding
     * it; Manager's private show hides the old one first.
     */
    public void set(FloatWin floatWin,String tag){
        if(floatWinMap.containsKey(tag)){
            floatWinMap.put(tag,floatWin);
        }else{
            floatWinMap.put(tag,floatWin);
        }
    }

    public FloatWin get(){
        return get(DEFAULT_TAG);
    }
    public FloatWin get(String tag){
        if(floatWinMap.containsKey(tag)){
            return floatWinMap.get(tag);
        }else{
            return null;
        }
    }
    public void show(){
        show(DEFAULT_TAG);
    }
    public void show(String tag){
        if(floatWinMap.containsKey(tag)){
            floatWinMap.get(tag).getxToast().show();
        }
    }
    public void hide(){
        hide(DEFAULT_TAG);
    }
    public void hide(String tag){
        if(floatWinMap.containsKey(tag)){
            try{
                floatWinMap.get(tag).getxToast().cancel();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }
}
