/*
 * Finds the province-level region nearest to a coordinate. initProvinceData builds a fixed list of
 * regions, each with one reference point. getDistance measures great-circle distance with the
 * haversine formula. getCurrentProvince compares the coordinate against every entry and returns
 * the closest, falling back to the entry at index 3 when both coordinates are zero.
 */
package com.ui.utils;

import com.ui.mode.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

public class LocationUtils {
	/**
	 * Earth radius in kilometres; getDistance multiplies by it and then converts the result to
	 * metres.
	 */
	private static double EARTH_RADIUS = 6378.137;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}
	


	/**
	 * Each point's arguments are degrees, latitude before longitude. The result is in metres,
	 * rounded to 0.1 m: the kilometre value is rounded to four decimals and then multiplied by
	 * 1000, e.g. 1.23456 km becomes 1.2346 km, then 1234.6 m.
	 */
	public static double getDistance(double lat1, double lng1,double lat2, double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)+ Math.cos(radLat1) * Math.cos(radLat2)* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		s = Math.round(s * 10000) / 10000.0;
		s*=1000;
		return s;
	}

	/**
	 * A new list is built on each call, and getCurrentProvince relies on the entry order, since
	 * its default index 3 must stay the Beijing entry.
	 */
	public static List<ProvinceEntity> initProvinceData() {
		List<ProvinceEntity> list=new ArrayList<ProvinceEntity>();
//寄存城市：[省份名，经度，纬度]
		list.add(new ProvinceEntity("辽宁",123.42909f,41.796770f));
		list.add(new ProvinceEntity("吉林",125.32450f,43.886840f));
		list.add(new ProvinceEntity("黑龙江",126.642460f,45.756966f));

		list.add(new ProvinceEntity("北京",116.405290f,39.904987f));
		list.add(new ProvinceEntity("天津",117.190186f,39.125595f));
		list.add(new ProvinceEntity("内蒙古",111.751990f,40.841490f));
		list.add(new ProvinceEntity("宁夏",106.232480f,38.486440f));
		list.add(new ProvinceEntity("山西",112.549250f,37.857014f));
		list.add(new ProvinceEntity("河北",114.502464f,38.045475f));
		list.add(new ProvinceEntity("山东",117.000920f,36.675808f));
		
		list.add(new ProvinceEntity("河南",113.665410f,34.757977f));
		list.add(new ProvinceEntity("陕西",108.948020f,34.263160f));
		list.add(new ProvinceEntity("湖北",114.298570f,30.584354f));
		list.add(new ProvinceEntity("江苏",118.767410f,32.041546f));
		list.add(new ProvinceEntity("安徽",117.283040f,31.861190f));
		list.add(new ProvinceEntity("上海",121.472640f,31.231707f));
		list.add(new ProvinceEntity("湖南",112.982280f,28.194090f));
		list.add(new ProvinceEntity("江西",115.892150f,28.676493f));
		list.add(new ProvinceEntity("浙江",120.153580f,30.287458f));
		list.add(new ProvinceEntity("福建",119.306240f,26.075302f));
		
		
		list.add(new ProvinceEntity("广东",113.280640f,23.125177f));
		list.add(new ProvinceEntity("台湾",121.520070f,25.030724f));
		list.add(new ProvinceEntity("海南",110.199890f,20.044220f));
		list.add(new ProvinceEntity("广西",108.320010f,22.824020f));
		list.add(new ProvinceEntity("重庆",106.504960f,29.533155f));
		
		list.add(new ProvinceEntity("云南",102.712250f,25.040610f));
		list.add(new ProvinceEntity("贵州",106.713480f,26.578342f));
		list.add(new ProvinceEntity("四川",104.065735f,30.659462f));
		list.add(new ProvinceEntity("甘肃",103.834170f,36.061380f));
		list.add(new ProvinceEntity("青海",101.777820f,36.617290f));
		
		list.add(new ProvinceEntity("西藏",91.114500f,29.644150f));

		list.add(new ProvinceEntity("新疆",87.616880f,43.826630f));
		
		list.add(new ProvinceEntity("香港",114.165460f,22.275340f));
		list.add(new ProvinceEntity("澳门",113.549130f,22.198750f));
		return list;
	}
	
	
	public static ProvinceEntity getCurrentProvince(float longitude,float latitude){
		int minRecord=0;
		List<ProvinceEntity> provincelist=LocationUtils.initProvinceData();

		// The default applies only when both values print as 0.0, that is, both are exactly zero;
		// any other pair, even one with a single zero, goes through the nearest search.
		if(String.valueOf(longitude).equals("0.0") && String.valueOf(latitude).equals("0.0")){
			//无坐标时默认北京
			minRecord=3;
		}else{
			double minlength = 0;//坐标和寄存地最短距离
			float longitudelocal,latitudelocal;
			double length;//坐标和每个寄存地的坐标距离
			for(int i=0;i<provincelist.size();i++){
				longitudelocal=provincelist.get(i).getLongitude();
				latitudelocal=provincelist.get(i).getLatitude();
				// Latitude and longitude are passed in the order getDistance expects, which is the
				// reverse of this method's own parameter order.
				length=LocationUtils.getDistance(latitude, longitude, latitudelocal, longitudelocal);
				if(i==0){
					minlength=length;
					minRecord=0;
				}
				// Strict less-than keeps the earlier entry on ties, so equal distances resolve to
				// the lower index.
				if(length<minlength){
					minlength=length;
					minRecord=i;
				}
			}
		}
		return provincelist.get(minRecord);
	}
}
