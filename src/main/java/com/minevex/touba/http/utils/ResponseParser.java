/*
 * Turns server response text into bean objects, with one static method per response shape. A few
 * methods hand the whole text straight to Gson. Most first read the text as an org.json envelope:
 * its int "flag" must equal a success value, and its "list" or "detail" key holds the payload,
 * whose text then goes to Gson. The class holds no state, since each call builds its own Gson, so
 * its methods can run in any order or from any thread. The envelope parsers catch every exception,
 * print the trace and return null, so callers must treat null as one signal for bad text, a
 * missing key or a flag mismatch alike.
 */
package com.minevex.touba.http.utils;

import android.text.TextUtils;

import com.minevex.touba.bean.base.BaseResult;
import com.minevex.touba.bean.request.SubQuestionInfo;
import com.minevex.touba.bean.request.ToubaSearchInfo;
import com.minevex.touba.bean.response.AnswearInfo;
import com.minevex.touba.bean.response.AskSearchStockInfo;
import com.minevex.touba.bean.response.BigForecastInfo;
import com.minevex.touba.bean.response.CashCommendStockInfo;
import com.minevex.touba.bean.response.ForecastDetailListInfo;
import com.minevex.touba.bean.response.HisBigBoardForecastDetail;
import com.minevex.touba.bean.response.HisScore;
import com.minevex.touba.bean.response.HisStockRecommend;
import com.minevex.touba.bean.response.HotCityInfo;
import com.minevex.touba.bean.response.HotStockInfo;
import com.minevex.touba.bean.response.JieGuQuestion;
import com.minevex.touba.bean.response.MarketInfo;
import com.minevex.touba.bean.response.MineAnalysisUpInfo;
import com.minevex.touba.bean.response.MineBigForecastInfo;
import com.minevex.touba.bean.response.MineForecastListInfo;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.bean.response.MineMessageInfo;
import com.minevex.touba.bean.response.MyBegList;
import com.minevex.touba.bean.response.MyTouGuListItem;
import com.minevex.touba.bean.response.RealNameStatusInfo;
import com.minevex.touba.bean.response.ReplyListInfo;
import com.minevex.touba.bean.response.ShareInfo;
import com.minevex.touba.bean.response.StockOnlyListResponseInfo;
import com.minevex.touba.bean.response.StockReportDetail;
import com.minevex.touba.bean.response.SubRealTimeResponseInfo;
import com.minevex.touba.bean.response.TimeInfos;
import com.minevex.touba.bean.response.TouGuNumInfo;
import com.minevex.touba.bean.response.TouGuRecommendInfo;
import com.minevex.touba.bean.response.TouguRecommendListInfo;
import com.minevex.touba.bean.response.TouGuStatusInfo;
import com.minevex.touba.bean.response.TouguIdea;
import com.minevex.touba.bean.response.UserInfo;
import com.minevex.touba.bean.response.ZiXuanListDefaultInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * Has only static methods and no fields, so callers use it without creating an instance.
 */
public class ResponseParser {

    /**
     * Binds the whole response, not an inner key, to UserInfo, so the bean's fields must mirror
     * the top-level JSON. Nothing is caught here: malformed text raises Gson's JsonSyntaxException
     * to the caller, while null or empty text yields null.
     */
    public static UserInfo getUserInfo(String json) {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass records the target type; for a non-generic class such
        // as this it acts the same as passing UserInfo.class.
        return gson.fromJson(json, new TypeToken<UserInfo>() {}
                .getType());
    }

    /**
     * Same whole-text binding as getUserInfo, giving callers the common result bean without any
     * flag test; what the bean maps is read from the top level.
     */
    public static BaseResult getBaseResult(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<BaseResult>() {}
                .getType());
    }

    /**
     * Parses one AnswearInfo from the whole text, whereas getAnswearInfo expects an envelope
     * holding a list of them under "list".
     */
    public static AnswearInfo getAnswerResult(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<AnswearInfo>() {}
                .getType());
    }
    
    /**
     * First of the list-envelope parsers: read flag, read list, and only when flag is 1 and the
     * list text is non-empty give that text to Gson. It returns null when the flag differs, when
     * either key is missing (getInt and getString throw JSONException), or on any other parse
     * error.
     */
    public static List<JieGuQuestion> getJieGuQuestions(String json) {
        
        // Stays null unless the Gson step runs and succeeds, so null is the single failure signal
        // for every path.
        List<JieGuQuestion> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            // getString on an array value returns the array's JSON text, so the list is turned
            // back into a string here and parsed again by Gson. It is read before the flag test,
            // so a response without a list key also ends in the catch.
            String jsonStr = object.getString("list");
            // Example: {"flag":1,"list":[]} passes both tests because "[]" is not empty, giving an
            // empty list rather than null; {"flag":0,"list":[{...}]} gives null.
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                // The anonymous TypeToken keeps the List element type that erasure would drop, so
                // Gson builds JieGuQuestion objects instead of generic maps.
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<JieGuQuestion>>() {
                        }.getType());
            }
        } catch (Exception e) {
            // Errors are only printed to the stack trace output; the method then falls through and
            // returns null instead of throwing.
            e.printStackTrace();
        }
        
        return infos;
    }
    /**
     * Same flag-and-list steps as getJieGuQuestions, typed for ForecastDetailListInfo items.
     */
    public static List<ForecastDetailListInfo> getForecastDetailListInfo(String json) {
        
        List<ForecastDetailListInfo> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<ForecastDetailListInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return infos;
    }
    /**
     * Reads a nested chart. The detail value is itself an object, and its d5Chart value is a JSON
     * array of arrays, returned as rows of string cells.
     */
    public static List<List<String>> getForecastDetailGraphInfo(String json) {
        
        List<List<String>> result = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            // detail is read and parsed before the flag is tested, so a response that lacks
            // detail, or whose detail is not an object, ends in the catch and returns null
            // whatever its flag.
            String jsonStr = object.getString("detail");
            // getString gives the detail object's JSON text, which is parsed into a second
            // JSONObject to reach the inner d5Chart key.
            JSONObject detail = new JSONObject(jsonStr);
            String chartStr = detail.getString("d5Chart");
            // Example: detail {"d5Chart":[["a","1"],["b","2"]]} with flag 1 yields two rows of two
            // strings each; with flag 0 it yields null even though the chart was found.
            if (flag == 1 && !TextUtils.isEmpty(chartStr)) {
                Gson g = new Gson();
                // The nested TypeToken tells Gson to build each inner array as its own List of
                // String.
                result = g.fromJson(chartStr,
                        new TypeToken<List<List<String>>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }

    /**
     * List-envelope parser for SubRealTimeResponseInfo items, with the same null rules as
     * getJieGuQuestions.
     */
    public static List<SubRealTimeResponseInfo> getRealTimeQuestions(String json) {
        
        List<SubRealTimeResponseInfo> result = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                result = g.fromJson(jsonStr,
                        new TypeToken<List<SubRealTimeResponseInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }

    /**
     * List-envelope parser for ReplyListInfo items; flag must be 1 and list non-empty, otherwise
     * null.
     */
    public static List<ReplyListInfo> getReplyListQuestions(String json) {
        
        List<ReplyListInfo> result = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                result = g.fromJson(jsonStr,
                        new TypeToken<List<ReplyListInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Detail variant: the payload is the object under "detail", bound to a single
     * RealNameStatusInfo, with flag 1 and non-empty detail text required.
     */
    public static RealNameStatusInfo getRealNameStatus(String json){
        RealNameStatusInfo info = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            // For an object value getString returns its JSON text, which Gson below parses again
            // into the bean.
            String jsonStr = object.getString("detail");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                info = g.fromJson(jsonStr,
                        new TypeToken<RealNameStatusInfo>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
    
   /**
    * Detail variant for TouGuStatusInfo, following the same steps and null rules as
    * getRealNameStatus.
    */
   public static TouGuStatusInfo getTouGuStatus(String json){
        TouGuStatusInfo info = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("detail");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                info = g.fromJson(jsonStr,
                        new TypeToken<TouGuStatusInfo>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
   /**
    * List parser for HotCityInfo; the success flag here is 1, as in most list parsers.
    */
   public static List<HotCityInfo> getHotCityInfos(String json) {
       
       List<HotCityInfo> result = null;
       try {
           JSONObject object = new JSONObject(json);
           int flag = object.getInt("flag");
           String jsonStr = object.getString("list");
           if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
               Gson g = new Gson();
               result = g.fromJson(jsonStr,
                       new TypeToken<List<HotCityInfo>>() {
                       }.getType());
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
       
       return result;
   }
   /**
    * Shares the HotCityInfo type with getHotCityInfos but accepts the list only when flag is 0, so
    * the two methods cannot be swapped for the same response.
    */
   public static List<HotCityInfo> getSearchCityInfos(String json) {
       
       List<HotCityInfo> result = null;
       try {
           JSONObject object = new JSONObject(json);
           int flag = object.getInt("flag");
           String jsonStr = object.getString("list");
           // Example: {"flag":1,"list":[{...}]} returns null here yet returns items from
           // getHotCityInfos; {"flag":0,"list":[{...}]} does the reverse.
           if (flag == 0 && !TextUtils.isEmpty(jsonStr)) {
               Gson g = new Gson();
               result = g.fromJson(jsonStr,
                       new TypeToken<List<HotCityInfo>>() {
                       }.getType());
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
       
       return result;
   }
   
       
        
    /**
     * List-envelope parser for MineAnalysisUpInfo items; flag 1 and a non-empty list are required.
     */
    public static List<MineAnalysisUpInfo> getMineAnalysisInfos(String json) {
       
       List<MineAnalysisUpInfo> result = null;
       try {
           JSONObject object = new JSONObject(json);
           int flag = object.getInt("flag");
           String jsonStr = object.getString("list");
           if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
               Gson g = new Gson();
               result = g.fromJson(jsonStr,
                       new TypeToken<List<MineAnalysisUpInfo>>() {
                       }.getType());
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
       
       return result;
   }
    /**
     * Builds ToubaSearchInfo items, a type from the request bean package, out of a response list;
     * the envelope rules match the other list parsers.
     */
    public static List<ToubaSearchInfo> getToubaSearchInfos(String json) {
        
        List<ToubaSearchInfo> result = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                result = g.fromJson(jsonStr,
                        new TypeToken<List<ToubaSearchInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
   
    /**
     * List form of AnswearInfo, read from the envelope's "list", unlike getAnswerResult, which
     * binds the whole text to one object.
     */
    public static List<AnswearInfo> getAnswearInfo(String json) {
        
        List<AnswearInfo> result = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                result = g.fromJson(jsonStr,
                        new TypeToken<List<AnswearInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    /**
     * Detail variant that yields a SubQuestionInfo, a request-package type, from the "detail"
     * object when flag is 1.
     */
    public static SubQuestionInfo getSubQuestionInfo(String json) {
        SubQuestionInfo info = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("detail");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                info = g.fromJson(jsonStr,
                        new TypeToken<SubQuestionInfo>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * List-envelope parser for MineBigForecastInfo items, returning null on any flag other than 1.
     */
    public static List<MineBigForecastInfo> getMineBigForecastInfo(String json) {
       
       List<MineBigForecastInfo> result = null;
       try {
           JSONObject object = new JSONObject(json);
           int flag = object.getInt("flag");
           String jsonStr = object.getString("list");
           if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
               Gson g = new Gson();
               result = g.fromJson(jsonStr,
                       new TypeToken<List<MineBigForecastInfo>>() {
                       }.getType());
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
       
       return result;
   }
    
    /**
     * List-envelope parser for MineForecastListInfo items, with the same flag and emptiness
     * checks.
     */
    public static List<MineForecastListInfo> getMineForecastListInfo(String json) {
       
       List<MineForecastListInfo> result = null;
       try {
           JSONObject object = new JSONObject(json);
           int flag = object.getInt("flag");
           String jsonStr = object.getString("list");
           if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
               Gson g = new Gson();
               result = g.fromJson(jsonStr,
                       new TypeToken<List<MineForecastListInfo>>() {
                       }.getType());
           }
       } catch (Exception e) {
           e.printStackTrace();
       }
       
       return result;
   }
    /**
     * List-envelope parser for MineMessageInfo items; null on a missing key, a flag other than 1
     * or an empty list text.
     */
    public static List<MineMessageInfo> getMessageInfosInfo(String json) {
        
        List<MineMessageInfo> result = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                result = g.fromJson(jsonStr,
                        new TypeToken<List<MineMessageInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Whole-text binding like getUserInfo: no flag test and no catch, so JsonSyntaxException
     * reaches the caller.
     */
    public static ShareInfo getShareDataResult(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<ShareInfo>() {
        }.getType());
    }
    /**
     * Binds the whole response to MineInfo in one step; null or empty text gives null, and
     * malformed text throws.
     */
    public static MineInfo getMineInfo(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<MineInfo>() {}.getType());
    }
    /**
     * Detail variant for BigForecastInfo; the local named result holds the detail text, not the
     * returned bean.
     */
    public static BigForecastInfo getBigForecastInfo(String json){
        BigForecastInfo info = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String result = object.getString("detail");
            if (flag == 1 && !TextUtils.isEmpty(result)) {
                Gson g = new Gson();
                info = g.fromJson(result, new TypeToken<BigForecastInfo>() {}.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
    /**
     * List-envelope parser for AskSearchStockInfo items, flag 1 required.
     */
    public static List<AskSearchStockInfo> getAskSearchStockInfo(String json) {
        
        List<AskSearchStockInfo> result = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                result = g.fromJson(jsonStr,
                        new TypeToken<List<AskSearchStockInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    /**
     * 获取自选大盘股票数据
     */
    public static List<MarketInfo> getZiXuanMarketData(final String json) {
        // Follows the list-envelope rule: MarketInfo items only for flag 1 and a non-empty list,
        // else null.
        List<MarketInfo> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<MarketInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }
    
    /**
     * 获取自选列表默认数据
     */
    public static List<ZiXuanListDefaultInfo> getZiXuanListDefaultData(final String json) {
        List<ZiXuanListDefaultInfo> infos = null;
        try {
        		// The only parser that screens its input first: null or empty json returns null at
        		// once, without reaching JSONObject or printing a trace.
        		if (TextUtils.isEmpty(json)) {
					return infos;
				}
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<ZiXuanListDefaultInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }
    
    
    /**
     * List-envelope parser for HotStockInfo items with the usual flag 1 check.
     */
    public static List<HotStockInfo> getHotStockInfo(String json) {
        
        List<HotStockInfo> result = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                result = g.fromJson(jsonStr,
                        new TypeToken<List<HotStockInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Uses "detail" only as a gate. Once flag is 1 and the detail text is non-empty, Gson is given
     * the whole response, so StockReportDetail is filled from top-level keys.
     */
    public static StockReportDetail getStockReportDetail(String json) {
        StockReportDetail result = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("detail");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                // json, not jsonStr, is parsed here, so values nested under detail reach the bean
                // only through a field the bean itself declares for that key.
                result = g.fromJson(json,
                        new TypeToken<StockReportDetail>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * Detail variant returning one ZiXuanListDefaultInfo, the same item type
     * getZiXuanListDefaultData returns in a list, so a single stock's detail and a list row share
     * a bean.
     */
    public static ZiXuanListDefaultInfo getSingleStockInfo(String json) {
    		ZiXuanListDefaultInfo info = null;
    	 try {
             JSONObject object = new JSONObject(json);
             int flag = object.getInt("flag");
             String jsonStr = object.getString("detail");
             if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                 Gson g = new Gson();
                 info = g.fromJson(jsonStr,
                		 new TypeToken<ZiXuanListDefaultInfo>() {
                 }.getType());
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
		return info;
	}

    /**
     * Detail variant for TouGuNumInfo; flag 1 and non-empty detail text are required, otherwise
     * null.
     */
    public static TouGuNumInfo getTouguNum( String json){
        TouGuNumInfo info = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("detail");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                 Gson g = new Gson();
                 info = g.fromJson(jsonStr,
                         new TypeToken<TouGuNumInfo>() {
                 }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
    
    /**
     * List of TouguIdea items; getHisStockAnalysisList parses the same item type with identical
     * steps.
     */
    public static List<TouguIdea> getTouGuIdeaList(String json) {
        List<TouguIdea> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<TouguIdea>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Items are the nested StockInfo class of MyBegList, parsed from the list directly rather than
     * through a MyBegList wrapper; the parameter is named data but is used like json elsewhere.
     */
    public static List<MyBegList.StockInfo> getMyBegList(String data) {
        List<MyBegList.StockInfo> infos = null;
        try {
            JSONObject object = new JSONObject(data);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");

            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<MyBegList.StockInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * getYear, getMonth and getDay run the same steps on the same TimeInfos type, so parsing
     * cannot tell year, month and day lists apart; the choice matters only to the caller.
     */
    public static List<TimeInfos> getYear(String json) {
        List<TimeInfos> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<TimeInfos>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Same list-envelope steps as getYear, producing TimeInfos items from the "list" key.
     */
    public static List<TimeInfos> getMonth(String json) {
        List<TimeInfos> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<TimeInfos>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Same list-envelope steps as getYear and getMonth, with flag 1 required.
     */
    public static List<TimeInfos> getDay(String json) {
        List<TimeInfos> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<TimeInfos>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Whole-text binding to HisScore with no flag test and no catch.
     */
    public static HisScore getHisScore(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<HisScore>() {}.getType());
    }

    /**
     * List-envelope parser for HisStockRecommend items, null on any failure or flag mismatch.
     */
    public static List<HisStockRecommend> getHisStockRecommendList(String json) {
        List<HisStockRecommend> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<HisStockRecommend>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * List-envelope parser for HisBigBoardForecastDetail items, requiring flag 1 and a non-empty
     * list.
     */
    public static List<HisBigBoardForecastDetail> getHisBigBoardForecastList(String json) {
        List<HisBigBoardForecastDetail> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<HisBigBoardForecastDetail>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Returns TouguIdea items, the same type and steps as getTouGuIdeaList.
     */
    public static List<TouguIdea> getHisStockAnalysisList(String json) {
        List<TouguIdea> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<TouguIdea>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * List-envelope parser for MyTouGuListItem items, flag 1 required.
     */
    public static List<MyTouGuListItem> getMyTouGuList(String json) {
        List<MyTouGuListItem> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<MyTouGuListItem>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * List-envelope parser producing CashCommendStockInfo items under the usual rules.
     */
    public static List<CashCommendStockInfo> getRecommendStockRecordInfo(String json) {
        List<CashCommendStockInfo> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<CashCommendStockInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * List-envelope parser for StockOnlyListResponseInfo items; null when flag differs from 1 or
     * the list text is empty.
     */
    public static List<StockOnlyListResponseInfo> getStockOnlyInfo(String json) {
        List<StockOnlyListResponseInfo> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<StockOnlyListResponseInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * List-envelope parser for TouguRecommendListInfo items.
     */
    public static List<TouguRecommendListInfo> getTouGuRecommendListInfo(String json) {
        List<TouguRecommendListInfo> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<TouguRecommendListInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Returns TouGuRecommendInfo items, a different bean from the TouguRecommendListInfo of
     * getTouGuRecommendListInfo despite the similar name; envelope rules are the same.
     */
    public static List<TouGuRecommendInfo> getWeekStockInfo(String json) {
        List<TouGuRecommendInfo> infos = null;
        try {
            JSONObject object = new JSONObject(json);
            int flag = object.getInt("flag");
            String jsonStr = object.getString("list");
            if (flag == 1 && !TextUtils.isEmpty(jsonStr)) {
                Gson g = new Gson();
                infos = g.fromJson(jsonStr,
                        new TypeToken<List<TouGuRecommendInfo>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return infos;
    }
}
