package com.MellaNo;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

// Classe de chargement des objets du jeu et des bloc de decors de chaque niveau
public class ObjectLoad {

	private static final String SLASH= "/";
	private static final String SPACE= " ";
	int Object_Total= 1;

	//Nom des elements 3D en mémoire de l'application
	static String[] object_res= {"plan"};

	//Variables lies a l'objet 3D codées en  dur
	private static class VertexF {public float x, y, z;}
	private static class UVCoord {public float u, v;}
	private static class Face
	{
		public VertexF v1, v2, v3; //Données de coordonnées de vertex
		public UVCoord uv1, uv2, uv3; //Données de coordonnées de textures
	}
	ArrayList<VertexF> verticies; //vertices
	ArrayList<UVCoord> uvs; //uvs
	ArrayList<Face> faces; //positions faces(contenant les vertices et uvs)

	//Structure de notre objet 3D
	public class Objet3D {public int vertexCount; public int [] vertices; public float [] tex; public short [] indices;}

	IntBuffer[] vertexBuffer= null;
	ShortBuffer[] faceBuffer= null;
	FloatBuffer[] textureBuffer= null;
	int[] Indices_Length= null; //grandeur du tableau des faces

	Objet3D objet3D= null; //Objet 3D cree
	Context context= null; // Contexte de notre activité courante

	// Pointeurs Hardware
	GL10 gl_temp= null;
	int[] particleVertBufferIndex;
	int[] indexBufferIndex;
	int[] textureCoordBufferIndex;

	// Constructeur du Chargement des objets 3D de l'activité(Chargement en mémoire RAM des vertexs, uvs et face composants les objets 3D)
	public ObjectLoad(Context context) throws IOException {

		this.context= context;
		this.verticies= new ArrayList<VertexF>();
		this.uvs= new ArrayList<UVCoord>();
		this.faces= new ArrayList<Face>();

		//Traitement de chaque objet 3D chargé
		this.vertexBuffer= new IntBuffer[this.Object_Total];
		this.textureBuffer= new FloatBuffer[this.Object_Total];
		this.faceBuffer= new ShortBuffer[this.Object_Total];
		this.Indices_Length= new int[this.Object_Total];

		for(int i=0; i < this.Object_Total; i++)
		{
			this.objet3D= new Objet3D();

			//Lecture du fichier d'objet 3D .obj
			InputStream inputStream= this.context.getResources().openRawResource(context.getResources().getIdentifier(object_res[i], "raw", "com.MellaNo"));
			BufferedReader reader= new BufferedReader(new InputStreamReader(inputStream));

			// nettoyer les vertexs, uvs et face composants l'objet precedent
			this.verticies.clear();
			this.uvs.clear();
			this.faces.clear();

			String line;
			int uvIndex= 0;
			String seq= null;

			while((line= reader.readLine()) != null)
			{
				StringTokenizer st= new StringTokenizer(line, " ");

				// Lines with fewer than two tokens are skipped. Keywords other than v, vt and f
				// are ignored.
				if(st.countTokens() > 1)
				{
					// Passing a delimiter to nextToken also changes the delimiter for later calls.
					seq= st.nextToken(SPACE);

					if(seq.equals("v"))
					{
						VertexF vertexTemp= new VertexF();
						vertexTemp.x= Float.valueOf(st.nextToken());
						vertexTemp.y= Float.valueOf(st.nextToken());
						vertexTemp.z= Float.valueOf(st.nextToken());
						this.verticies.add(vertexTemp);
					}
					else if (seq.equals("vt"))
					{
						UVCoord uvTemp= new UVCoord();
						uvTemp.u= Float.valueOf(st.nextToken());
						uvTemp.v= Float.valueOf(st.nextToken());
						this.uvs.add(uvTemp);
					}
					else if(seq.equals("f"))
					{
						Face faceTemp= new Face();
						// A face must be written as "v/vt" pairs, and only the first three pairs
						// are read. For "f 1/1 2/2 3/3", the slash delimiter gives " 1", which is
						// trimmed to "1". The space delimiter then gives "/1", and substring(1)
						// gives "1". Both are 1-based, hence the -1. The forms "v" and "v//vn"
						// throw NumberFormatException.
						int vertexIndex= Integer.valueOf(st.nextToken(SLASH).trim()).intValue() - 1;
						// A face may only refer to v and vt lines that appear above it, otherwise
						// get throws IndexOutOfBoundsException.
						faceTemp.v1= this.verticies.get(vertexIndex);

						seq= st.nextToken(SPACE).substring(1);
						uvIndex= Integer.valueOf(seq).intValue() - 1;
						faceTemp.uv1= this.uvs.get(uvIndex);

						vertexIndex= Integer.valueOf(st.nextToken(SLASH).trim()).intValue()-1;
						faceTemp.v2= this.verticies.get(vertexIndex);


						seq= st.nextToken(SPACE).substring(1);
						uvIndex= Integer.valueOf(seq).intValue()-1;
						faceTemp.uv2= this.uvs.get(uvIndex);

						vertexIndex= Integer.valueOf(st.nextToken(SLASH).trim()).intValue()-1;
						faceTemp.v3= this.verticies.get(vertexIndex);


						seq= st.nextToken(SPACE).substring(1);
						uvIndex= Integer.valueOf(seq).intValue() - 1;
						faceTemp.uv3= this.uvs.get(uvIndex);

						this.faces.add(faceTemp);
					}
				}
			}

			int t= this.faces.size();

			//Creation du modele 3D
			objet3D.vertexCount= t * 3;
			objet3D.vertices= new int [objet3D.vertexCount * 3];
			objet3D.tex= new float [objet3D.vertexCount * 2];
			objet3D.indices= new short [objet3D.vertexCount];

			for(int j= 0; j < t; j++)
			{
				Face face= this.faces.get(j);
				objet3D.vertices[j * 9 + 0]= toFP(face.v1.x);
				objet3D.vertices[j * 9 + 1]= toFP(face.v1.y);
				objet3D.vertices[j * 9 + 2]= toFP(face.v1.z);
				objet3D.vertices[j * 9 + 3]= toFP(face.v2.x);
				objet3D.vertices[j * 9 + 4]= toFP(face.v2.y);
				objet3D.vertices[j * 9 + 5]= toFP(face.v2.z);
				objet3D.vertices[j * 9 + 6]= toFP(face.v3.x);
				objet3D.vertices[j * 9 + 7]= toFP(face.v3.y);
				objet3D.vertices[j * 9 + 8]= toFP(face.v3.z);

				objet3D.tex[j * 6 + 0]= face.uv1.u;
				objet3D.tex[j * 6 + 1]= face.uv1.v;
				objet3D.tex[j * 6 + 2]= face.uv2.u;
				objet3D.tex[j * 6 + 3]= face.uv2.v;
				objet3D.tex[j * 6 + 4]= face.uv3.u;
				objet3D.tex[j * 6 + 5]= face.uv3.v;

				// Indices simply count from 0 upward. The short cast keeps the low 16 bits, which
				// Draw reads as unsigned, so a model can hold at most 21845 faces.
				objet3D.indices[j * 3 + 0]= (short)(j * 3);
				objet3D.indices[j * 3 + 1]= (short)(j * 3 + 1);
				objet3D.indices[j * 3 + 2]= (short)(j * 3 + 2);
			}

			reader.close();

			//Creation des buffers
			ByteBuffer byteBuffer= ByteBuffer.allocateDirect(objet3D.vertices.length * 4);
			// GL reads these bytes directly, so they must be in the device's native byte order.
			byteBuffer.order(ByteOrder.nativeOrder());
			this.vertexBuffer[i]= byteBuffer.asIntBuffer();
			this.vertexBuffer[i].put(objet3D.vertices);
			// Rewind so that glBufferData reads from the first element.
			this.vertexBuffer[i].position(0);

			byteBuffer= ByteBuffer.allocateDirect(objet3D.tex.length * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			this.textureBuffer[i]= byteBuffer.asFloatBuffer();
			this.textureBuffer[i].put(objet3D.tex);
			this.textureBuffer[i].position(0);

			byteBuffer= ByteBuffer.allocateDirect(objet3D.indices.length * 4);
			byteBuffer.order(ByteOrder.nativeOrder());
			this.faceBuffer[i]= byteBuffer.asShortBuffer();
			this.faceBuffer[i].put(objet3D.indices);
			this.faceBuffer[i].position(0);

			this.Indices_Length[i]= objet3D.indices.length;
		}

		// Only the direct buffers are kept, and they stay until initVBO uploads them.
		this.verticies= null;
		this.uvs= null;
		this.faces= null;
	}

	// Chargement des objets 3D de l'activité(Chargement en mémoire du hardware des vertexs, uvs et face composants les objets 3D)
	public void initVBO(GL10 gl)
	{
		this.gl_temp= gl;
		GL11 gl11= (GL11)(this.gl_temp);

		this.particleVertBufferIndex= new int[this.Object_Total];
		this.indexBufferIndex= new int[this.Object_Total];
		this.textureCoordBufferIndex= new int[this.Object_Total];

		for(int i= 0; i< this.Object_Total; i++)
		{
			// lets allocate us a pointer
			int[] buffer= new int[1];
			gl11.glGenBuffers(1, buffer, 0); // Generate 1 pointer and put it in the array

			this.particleVertBufferIndex[i]= buffer[0]; // Store the pointer

			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.particleVertBufferIndex[i]);
			// loads the information into the pointer we bound above. Second Parameter determines the amount of information we are loading
			// 4 bytes in an int
			gl11.glBufferData(GL11.GL_ARRAY_BUFFER, this.vertexBuffer[i].capacity()*4, this.vertexBuffer[i], GL11.GL_STATIC_DRAW);

			//do the same for the texture buffer
			gl11.glGenBuffers(1, buffer, 0);
			this.textureCoordBufferIndex[i]= buffer[0];

			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.textureCoordBufferIndex[i]);
			// loads the information into the pointer we bound above. Second Parameter determines the amount of information we are loading
			// 4 bytes in a float
			gl11.glBufferData(GL11.GL_ARRAY_BUFFER, this.textureBuffer[i].capacity()*4, this.textureBuffer[i], GL11.GL_STATIC_DRAW);

			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

			//and for our face
			gl11.glGenBuffers(1, buffer, 0);
			this.indexBufferIndex[i]= buffer[0];

			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, this.indexBufferIndex[i]);
			//2 bytes in a short
			gl11.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, this.faceBuffer[i].capacity()*2, this.faceBuffer[i], GL11.GL_STATIC_DRAW);

			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}

		//releasing all these big arrays now that they've been put on the actual hardware.
		this.vertexBuffer=  null;
		this.textureBuffer= null;
		this.faceBuffer=    null;

		gl_temp.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl_temp.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		//bind the buffers for the first time
		//here we say that we want the array_buffer, particleVertBufferIndex is the id of the buffer we made above
		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.particleVertBufferIndex[0]);
		//the first parameter designates size of each vertex, we are going to use x,y,z for this example so we set it to 3.
		//the second parameter is the type of each element on the buffer, in this case we store all data in integers
		//the 0 is just the stride. It is the space between the end of one element and the start of another. we are tightly packing
		//our buffer so it is set to 0, which then tells the buffer to stride by itself.
		gl11.glVertexPointer(3, GL11.GL_FIXED, 0, 0);//start tightly packing at 0

		gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.textureCoordBufferIndex[0]);
		//size is 2 ( 2 texture cordinates per texture face)
		//the type is float because we set it to as such in our buffers, we will store our data in float arrays
		//index is 0
		gl11.glTexCoordPointer(2, GL11.GL_FLOAT, 0, 0);//start tightly packing at 0

		// Left bound because Draw passes offset 0 into this element buffer.
		gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, this.indexBufferIndex[0]);

		// The client states are switched off again here, and Draw enables them around each draw.
		gl_temp.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl_temp.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	// liberer la mémoire du Hardware des vertexs, uvs et face composants les objets 3D
	public void freeHardwareBuffers() {

		int[] buffer = new int[Object_Total];

		for(int i= 0; i< this.Object_Total; i++)
		{
			GL11 gl11 = (GL11)(gl_temp);
			buffer[i] = particleVertBufferIndex[i];
			gl11.glDeleteBuffers(1, buffer, 0);
			buffer[i] = textureCoordBufferIndex[i];
			gl11.glDeleteBuffers(1, buffer, 0);
			buffer[i] = indexBufferIndex[i];
			gl11.glDeleteBuffers(1, buffer, 0);

			particleVertBufferIndex[i]= 0;
			textureCoordBufferIndex[i]= 0;
			indexBufferIndex[i]= 0;
		}

	}

	//Dessiner les objet 3D (Hardware)
	public void Draw(GL10 gl, int i)
	{
		GL11 gl11= (GL11)gl;

		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl11.glDrawElements(GL10.GL_TRIANGLES, this.Indices_Length[0], GL10.GL_UNSIGNED_SHORT, 0);
		gl11.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

	}

	// convertir un flottant en virgule fixe 16.16 (Hardware)
	private static int toFP(float x) {
		return (int)(x * 65536.0);
	}

}
