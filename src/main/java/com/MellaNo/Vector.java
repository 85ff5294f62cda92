package com.MellaNo;

// Vecteur 3D utilise par la scene (position, vitesse, acceleration, force)
public class Vector {

	float x, y, z;

	public Vector(float x, float y, float z)
	{
		initWithVector(x, y, z);
	}

	// remise a zero
	public void init()
	{
		this.x= 0.0f;
		this.y= 0.0f;
		this.z= 0.0f;
	}

	public void initWithVector(float x, float y, float z)
	{
		this.x= x;
		this.y= y;
		this.z= z;
	}

	// copie du vecteur v
	public void load(Vector v)
	{
		this.x= v.x;
		this.y= v.y;
		this.z= v.z;
	}

	public void add(Vector v)
	{
		this.x+= v.x;
		this.y+= v.y;
		this.z+= v.z;
	}

	public void sub(Vector v)
	{
		this.x-= v.x;
		this.y-= v.y;
		this.z-= v.z;
	}

	// produit par un scalaire
	public void produit(float k)
	{
		this.x*= k;
		this.y*= k;
		this.z*= k;
	}

	public void div(float k)
	{
		this.x/= k;
		this.y/= k;
		this.z/= k;
	}

	// longueur du vecteur
	public float module()
	{
		return (float)Math.sqrt(this.x*this.x + this.y*this.y + this.z*this.z);
	}
}
