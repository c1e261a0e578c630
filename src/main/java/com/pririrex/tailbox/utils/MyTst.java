/*
 * Prints, for i from 0 to 2900 in steps of 100, the ratio 0.4/i as a percentage alongside i times
 * 1e-5.
 */
package com.pririrex.tailbox.utils;

public class MyTst {
    public static void main(String args[]){
        for(int i=0;i<3*1000;i+=100){
            float s = 0.4f;
            // At i = 0 this float division yields Infinity instead of throwing.
            float f = s/i;
            double d = i*1e-5;
            if(d>s){
                break;
            }
            System.err.println("："+i+" >百分比："+(f*100)+" w/2.5 ："+(d));
        }
    }
}
