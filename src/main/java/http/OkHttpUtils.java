package http;

//SKELETON
public class OkHttpUtils  {
}
