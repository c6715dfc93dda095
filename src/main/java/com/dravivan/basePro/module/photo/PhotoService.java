/*
 * Keeps one process-wide list of file ids marked as missing: putNotExist adds an id only once,
 * isNotExist tests membership, and remove drops an id so it counts as present again.
 */
package com.dravivan.basePro.module.photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoService {

    private static List<String> notExists = new ArrayList<String>();
    
    public static void putNotExist(String fileId){
        if(!notExists.contains(fileId)){
            notExists.add(fileId);
        }
    }
    
    public static boolean isNotExist(String fileId){
        return notExists.contains(fileId);
    }
    
    public static void remove(String fileId){
        if(notExists != null){
            notExists.remove(fileId);
        }
    }
    
}
