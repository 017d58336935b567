package http;

//SKELETON
public class FileBean  {
}
