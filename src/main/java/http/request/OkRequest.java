package http.request;

//SKELETON
public class OkRequest<T>  {
}
