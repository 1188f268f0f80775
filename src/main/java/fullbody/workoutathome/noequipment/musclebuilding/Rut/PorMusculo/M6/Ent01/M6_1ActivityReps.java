/*
 * Shows one fifteen-exercise repetition routine for a single muscle group and tracks when it is
 * finished. onCreate reads the saved difficulty level from the "Workout" preferences to pick the
 * repetition count and rest value, fills the public static exercise fields from string resources
 * and the Gifs and Videos constants, and binds them to the rows of the reps layout. Tapping a row
 * opens DetailActCls with that exercise's data, and every check-box change runs validar, which
 * opens the completion dialog once all fifteen boxes are checked. The two inner dialog classes
 * read the same static fields, and the completion dialog must set konfettiView and drawableShape
 * before rain uses them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.M6HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Uses no list or adapter: each of the fifteen exercises has its own numbered fields, views and
 * listeners. Adding or removing an exercise means changing every numbered block, the validar
 * condition and doItAgain together.
 */
public class M6_1ActivityReps extends AppCompatActivity {

    /**
     * Preferences file opened once in onCreate; only the three level flags are read from it.
     */
    SharedPreferences sp;
    
    /**
     * Static, so the values belong to the class rather than to one screen instance. Every onCreate
     * overwrites them, and the row listeners and dialogs read them at click time, so they see
     * whatever the most recent onCreate stored.
     */
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc08, desc09, desc10, desc11, desc12, desc13, desc14, desc15;
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05,ejercicio06, ejercicio07, ejercicio08, ejercicio09, ejercicio10, ejercicio11, ejercicio12, ejercicio13, ejercicio14, ejercicio15;       
    public static String gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif08, gif09, gif10, gif11, gif12, gif13, gif14, gif15;    
    public static String video01, video02, video03, video04, video05, video06, video07, video08, video09, video10, video11, video12, video13, video14, video15;
    /**
     * Repetition count and rest value as display strings, assigned only in the level branch of
     * onCreate. If none of the three level flags is true they keep the value from an earlier run
     * in the same process, or stay null on the first run.
     */
    public static String timePause, timeSerie;
    /**
     * Resource ids, not text. onCreate and both dialogs pass textTitulo and textDesc to setText as
     * string ids, and onCreate passes imagenFondo to setImageResource.
     */
    public static int textTitulo, textDesc, imagenFondo;

    /**
     * Completion marks for the fifteen rows. They are kept in fields rather than locals because
     * validar and doItAgain read them after onCreate returns.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07, checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14, checkBox15;
    /**
     * Null until a DialogFinal looks it up inside its dialog layout. rain dereferences it, so rain
     * can only run after a DialogFinal has been built.
     */
    KonfettiView konfettiView = null;
    /**
     * Logo shape for the confetti, also created in DialogFinal. It is set before both the tap
     * burst and rain put it in their shape lists.
     */
    Shape.DrawableShape drawableShape = null;    

    /**
     * Does all setup in one pass: layout, header, level values, exercise data, row views, click
     * listeners, toolbar and check boxes. The exercise fields must be filled before the text, gif
     * and click blocks read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // Fixed to portrait, so the reps layout is only ever shown upright.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_reps);   
        ///////////////////////////////////////////////////////////////////////////////////////////     
        //personalizar        
        imagenFondo = R.drawable.clases_02;
        // The title and description ids are stored in static fields as well as shown here, because
        // both dialogs show them again later.
        textTitulo = R.string.musculo_7;
        textDesc = R.string.Desc_PorMusculo_20;

        ImageView fondo = findViewById(R.id.image);
        fondo.setImageResource(imagenFondo);
        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);
        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc); 

        // Private file named "Workout". Each level flag reads as false when it was never saved.
        sp = this.getSharedPreferences("Workout",Context.MODE_PRIVATE);           
        // Each flag is wrapped in a one-element array, and only element 0 is read below.
        boolean[] principiante = {sp.getBoolean("level1", false)};
        boolean[] medioNivel = {sp.getBoolean("level2", false)};
        boolean[] experto = {sp.getBoolean("level3",false)};        
        //cambio tiempos con TRABAJO POR REPES
        if(principiante[0]){
            // The flags are checked in the order beginner, intermediate, expert, so the first true
            // one wins. With level1 and level3 both true the values are 15 and 60; with only
            // level2 true they are 20 and 50. A higher level raises the count and shortens the
            // rest.
            timeSerie = "15";
            timePause = "60";
        }else if(medioNivel[0]){
            timeSerie = "20";
            timePause = "50";
        }else if(experto[0]){
            timeSerie = "25";
            timePause = "40";
        }        
        //////////////////////////////////////////////////////////////////////////////////////////
        //ejercicio01
        ejercicio01 = getResources().getString(R.string.z02);
        // Each exercise takes four values from one key: the name and description from the z.. and
        // Desc_z.. string resources, and the animation and video from the same-named constants in
        // Gifs and Videos. Swapping an exercise means changing all four lines together so the
        // detail screen stays consistent.
        desc01 = getResources().getString(R.string.Desc_z02);
        gif01 = Gifs.z02;
        video01 = Videos.z02;

        //ejercicio02
        ejercicio02 = getResources().getString(R.string.z03);
        desc02 = getResources().getString(R.string.Desc_z03);
        gif02 = Gifs.z03;
        video02 = Videos.z03;        

        //ejercicio03
        ejercicio03 = getResources().getString(R.string.z08);
        desc03 = getResources().getString(R.string.Desc_z08);
        gif03 = Gifs.z08;
        video03 = Videos.z08;

        //ejercicio04
        ejercicio04 = getResources().getString(R.string.z15);
        desc04 = getResources().getString(R.string.Desc_z15);
        gif04 = Gifs.z15;
        video04 = Videos.z15;

        //ejercicio05
        ejercicio05 = getResources().getString(R.string.z22);
        desc05 = getResources().getString(R.string.Desc_z22);
        gif05 = Gifs.z22;
        video05 = Videos.z22;

        //ejercicio06
        ejercicio06 = getResources().getString(R.string.z34);
        desc06 = getResources().getString(R.string.Desc_z34);
        gif06 = Gifs.z34;
        video06 = Videos.z34;

        //ejercicio07
        ejercicio07 = getResources().getString(R.string.z59);
        desc07 = getResources().getString(R.string.Desc_z59);
        gif07 = Gifs.z59;
        video07 = Videos.z59;

        //ejercicio08
        ejercicio08 = getResources().getString(R.string.z88);
        desc08 = getResources().getString(R.string.Desc_z88);
        gif08 = Gifs.z88;
        video08 = Videos.z88;

        //ejercicio09
        ejercicio09 = getResources().getString(R.string.z89);
        desc09 = getResources().getString(R.string.Desc_z89);
        gif09 = Gifs.z89;
        video09 = Videos.z89;

        //ejercicio10
        ejercicio10 = getResources().getString(R.string.z91);
        desc10 = getResources().getString(R.string.Desc_z91);
        gif10 = Gifs.z91;
        video10 = Videos.z91;

        //ejercicio11
        ejercicio11 = getResources().getString(R.string.z93);
        desc11 = getResources().getString(R.string.Desc_z93);
        gif11 = Gifs.z93;
        video11 = Videos.z93;

        //ejercicio12
        ejercicio12 = getResources().getString(R.string.z56);
        desc12 = getResources().getString(R.string.Desc_z56);
        gif12 = Gifs.z56;
        video12 = Videos.z56;

        //ejercicio13
        ejercicio13 = getResources().getString(R.string.z38);
        desc13 = getResources().getString(R.string.Desc_z38);
        gif13 = Gifs.z38;
        video13 = Videos.z38;
        
        //ejercicio14
        ejercicio14 = getResources().getString(R.string.z101);
        desc14 = getResources().getString(R.string.Desc_z101);
        gif14 = Gifs.z101;
        video14 = Videos.z101;
        
        //ejercicio15
        ejercicio15 = getResources().getString(R.string.z105);
        desc15 = getResources().getString(R.string.Desc_z105);
        gif15 = Gifs.z105;
        video15 = Videos.z105;

        //////////////////////////////////////////////////////////////////////////////////////////
        //textos
        TextView text01 = findViewById(R.id.text01);
        // Row names come from the fields just filled, so this block must stay after the exercise
        // block.
        text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08);
        text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09);
        text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10);
        text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11);
        text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12);
        text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13);
        text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14);
        text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        //////////////////////////////////////////////////////////////////////////////////////////
        //gifs
        GifImageView gifImageView01 = findViewById(R.id.gif01);
        // Glide loads whatever gif01 holds into that row's GifImageView, with the request tied to
        // this activity through Glide.with(this).
        Glide.with(this).load(gif01).into(gifImageView01);
        GifImageView gifImageView02 = findViewById(R.id.gif02);
        Glide.with(this).load(gif02).into(gifImageView02);
        GifImageView gifImageView03 = findViewById(R.id.gif03);
        Glide.with(this).load(gif03).into(gifImageView03);
        GifImageView gifImageView04 = findViewById(R.id.gif04);
        Glide.with(this).load(gif04).into(gifImageView04);
        GifImageView gifImageView05 = findViewById(R.id.gif05);
        Glide.with(this).load(gif05).into(gifImageView05);
        GifImageView gifImageView06 = findViewById(R.id.gif06);
        Glide.with(this).load(gif06).into(gifImageView06);
        GifImageView gifImageView07 = findViewById(R.id.gif07);
        Glide.with(this).load(gif07).into(gifImageView07);
        GifImageView gifImageView08 = findViewById(R.id.gif08);
        Glide.with(this).load(gif08).into(gifImageView08);
        GifImageView gifImageView09 = findViewById(R.id.gif09);
        Glide.with(this).load(gif09).into(gifImageView09);
        GifImageView gifImageView10 = findViewById(R.id.gif10);
        Glide.with(this).load(gif10).into(gifImageView10);
        GifImageView gifImageView11 = findViewById(R.id.gif11);
        Glide.with(this).load(gif11).into(gifImageView11);
        GifImageView gifImageView12 = findViewById(R.id.gif12);
        Glide.with(this).load(gif12).into(gifImageView12);
        GifImageView gifImageView13 = findViewById(R.id.gif13);
        Glide.with(this).load(gif13).into(gifImageView13);
        GifImageView gifImageView14 = findViewById(R.id.gif14);
        Glide.with(this).load(gif14).into(gifImageView14);
        GifImageView gifImageView15 = findViewById(R.id.gif15);
        Glide.with(this).load(gif15).into(gifImageView15);
        
        //reps
        TextView tR1 = findViewById(R.id.reps01);
        // Every row shows the same value, timeSerie, so the level branch sets all fifteen counts
        // at once; for an expert each row reads 25.
        tR1.setText(timeSerie);
        TextView tR2 = findViewById(R.id.reps02);
        tR2.setText(timeSerie);
        TextView tR3 = findViewById(R.id.reps03);
        tR3.setText(timeSerie);
        TextView tR4 = findViewById(R.id.reps04);
        tR4.setText(timeSerie);
        TextView tR5 = findViewById(R.id.reps05);
        tR5.setText(timeSerie);
        TextView tR6 = findViewById(R.id.reps06);
        tR6.setText(timeSerie);
        TextView tR7 = findViewById(R.id.reps07);
        tR7.setText(timeSerie);
        TextView tR8 = findViewById(R.id.reps08);
        tR8.setText(timeSerie);
        TextView tR9 = findViewById(R.id.reps09);
        tR9.setText(timeSerie);
        TextView tR10 = findViewById(R.id.reps10);
        tR10.setText(timeSerie);
        TextView tR11 = findViewById(R.id.reps11);
        tR11.setText(timeSerie);
        TextView tR12 = findViewById(R.id.reps12);
        tR12.setText(timeSerie);
        TextView tR13 = findViewById(R.id.reps13);
        tR13.setText(timeSerie);
        TextView tR14 = findViewById(R.id.reps14);
        tR14.setText(timeSerie);
        TextView tR15 = findViewById(R.id.reps15);
        tR15.setText(timeSerie);

        //////////////////////////////////////////////////////////////////////////////////////////
        //click   
        //////////////////////////////////////////////////////////////////////////////////////////
        //layout
        LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        // Each exercise row is one LinearLayout, so a tap anywhere on the row opens its detail
        // screen.
        LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);

        // Each row's listener sends that row's four static values to DetailActCls; the fifteen
        // listeners differ only in their number.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                
                // The static fields are read when the row is tapped, not when the listener is
                // attached, so a tap uses what the latest onCreate stored.
                Intent intent01 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                // The keys titulo, desc, gif and video are how this exercise reaches DetailActCls;
                // renaming one changes what the detail screen finds under that name, for every
                // row.
                intent01.putExtra("titulo", ejercicio01);
                intent01.putExtra("desc", desc01);
                intent01.putExtra("gif", gif01);
                intent01.putExtra("video", video01);
                // Starts the detail screen without finishing this one, unlike onBackPressed.
                startActivity(intent01);
            }
        });

        layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {             
                Intent intent02 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent02.putExtra("titulo", ejercicio02);
                intent02.putExtra("desc", desc02);
                intent02.putExtra("gif", gif02);
                intent02.putExtra("video", video02);
                startActivity(intent02);                
            }
        }); 
        
        layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent03 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent03.putExtra("titulo", ejercicio03);
                intent03.putExtra("desc", desc03);
                intent03.putExtra("gif", gif03);
                intent03.putExtra("video", video03);
                startActivity(intent03);                
            }
        });

        layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent04 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent04.putExtra("titulo", ejercicio04);
                intent04.putExtra("desc", desc04);
                intent04.putExtra("gif", gif04);
                intent04.putExtra("video", video04);
                startActivity(intent04);                
            }
        }); 
        
        layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent05 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent05.putExtra("titulo", ejercicio05);
                intent05.putExtra("desc", desc05);
                intent05.putExtra("gif", gif05);
                intent05.putExtra("video", video05);
                startActivity(intent05);                
            }
        });

        layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent06 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent06.putExtra("titulo", ejercicio06);
                intent06.putExtra("desc", desc06);
                intent06.putExtra("gif", gif06);
                intent06.putExtra("video", video06);
                startActivity(intent06);                
            }
        }); 
        
        layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent07 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent07.putExtra("titulo", ejercicio07);
                intent07.putExtra("desc", desc07);
                intent07.putExtra("gif", gif07);
                intent07.putExtra("video", video07);
                startActivity(intent07);                
            }
        });

        layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent08 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent08.putExtra("titulo", ejercicio08);
                intent08.putExtra("desc", desc08);
                intent08.putExtra("gif", gif08);
                intent08.putExtra("video", video08);
                startActivity(intent08);                
            }
        }); 
        
        layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent09 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent09.putExtra("titulo", ejercicio09);
                intent09.putExtra("desc", desc09);
                intent09.putExtra("gif", gif09);
                intent09.putExtra("video", video09);
                startActivity(intent09);                
            }
        });

        layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent10 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent10.putExtra("titulo", ejercicio10);
                intent10.putExtra("desc", desc10);
                intent10.putExtra("gif", gif10);
                intent10.putExtra("video", video10);
                startActivity(intent10);                
            }
        });

        layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent11 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent11.putExtra("titulo", ejercicio11);
                intent11.putExtra("desc", desc11);
                intent11.putExtra("gif", gif11);
                intent11.putExtra("video", video11);
                startActivity(intent11);                
            }
        });

        layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent12 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent12.putExtra("titulo", ejercicio12);
                intent12.putExtra("desc", desc12);
                intent12.putExtra("gif", gif12);
                intent12.putExtra("video", video12);
                startActivity(intent12);                
            }
        }); 
        
        layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent13 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent13.putExtra("titulo", ejercicio13);
                intent13.putExtra("desc", desc13);
                intent13.putExtra("gif", gif13);
                intent13.putExtra("video", video13);
                startActivity(intent13);                
            }
        });      

        layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent14 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent14.putExtra("titulo", ejercicio14);
                intent14.putExtra("desc", desc14);
                intent14.putExtra("gif", gif14);
                intent14.putExtra("video", video14);
                startActivity(intent14);                
            }
        }); 
        
        layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent15 = new Intent(M6_1ActivityReps.this, DetailActCls.class);
                intent15.putExtra("titulo", ejercicio15);
                intent15.putExtra("desc", desc15);
                intent15.putExtra("gif", gif15);
                intent15.putExtra("video", video15);
                startActivity(intent15);                  
            }
        });
        //////////////////////////////////////////////////////////////////////////////////////////
        //tool bar
        ImageView buttonClose = findViewById(R.id.buttonClose);
        // Close goes through onBackPressed, so it also opens M6HomeActivity instead of only
        // finishing.
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Building DialogMenu is the whole action here; the instance is not kept.
                DialogMenu dialogMenu = new DialogMenu(M6_1ActivityReps.this);
            }
        });

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As the DialogInfo class below shows, its constructor builds and shows the
                // dialog, so the reference is not kept.
                DialogInfo dialogInfo = new DialogInfo(M6_1ActivityReps.this);
            }
        });
        onNewIntent(getIntent());
        //////////////////////////////////////////////////////////////////////////////////////////
        //check
        checkBox01 = findViewById(R.id.circle_check_box1);
        // Fields, not locals, because the listeners, validar and doItAgain reach them after
        // onCreate returns.
        checkBox02 = findViewById(R.id.circle_check_box2); 
        checkBox03 = findViewById(R.id.circle_check_box3); 
        checkBox04 = findViewById(R.id.circle_check_box4);  
        checkBox05 = findViewById(R.id.circle_check_box5); 
        checkBox06 = findViewById(R.id.circle_check_box6); 
        checkBox07 = findViewById(R.id.circle_check_box7); 
        checkBox08 = findViewById(R.id.circle_check_box8); 
        checkBox09 = findViewById(R.id.circle_check_box9); 
        checkBox10 = findViewById(R.id.circle_check_box10); 
        checkBox11 = findViewById(R.id.circle_check_box11); 
        checkBox12 = findViewById(R.id.circle_check_box12); 
        checkBox13 = findViewById(R.id.circle_check_box13);
        checkBox14 = findViewById(R.id.circle_check_box14);
        checkBox15 = findViewById(R.id.circle_check_box15);

        // Every change, checking or unchecking, reruns validar. The checked argument is not used;
        // validar reads all boxes again.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                validar();
            }
        });
    }
    /**
     * Opens the completion dialog only when all fifteen boxes are checked; in any other state it
     * does nothing.
     */
    public void validar() {
        // The && chain stops at the first unchecked box. The result is the same whichever box
        // changed last.
        if (checkBox01.isChecked() && checkBox02.isChecked()
                && checkBox03.isChecked() && checkBox04.isChecked()
                && checkBox05.isChecked() && checkBox06.isChecked()
                && checkBox07.isChecked() && checkBox08.isChecked()
                && checkBox09.isChecked() && checkBox10.isChecked()
                && checkBox11.isChecked() && checkBox12.isChecked()
                && checkBox13.isChecked() && checkBox14.isChecked()
                && checkBox15.isChecked()) {            
            // A new DialogFinal, and so a new dialog and confetti run, is created each time a
            // change leaves all fifteen boxes checked; its constructor does all the work.
            DialogFinal dialogFinal = new DialogFinal(M6_1ActivityReps.this);
        }
    }
    /**
     * Called from the completion dialog's repeat button. It unchecks every row so the routine can
     * be done again from the start.
     */
    public void doItAgain(){
        checkBox01.setChecked(false);
        checkBox02.setChecked(false);
        checkBox03.setChecked(false); 
        checkBox04.setChecked(false); 
        checkBox05.setChecked(false);
        checkBox06.setChecked(false);
        checkBox07.setChecked(false);
        checkBox08.setChecked(false);
        checkBox09.setChecked(false);
        checkBox10.setChecked(false);
        checkBox11.setChecked(false);
        checkBox12.setChecked(false);
        checkBox13.setChecked(false);
        checkBox14.setChecked(false);
        checkBox15.setChecked(false);
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    //exit previa
    @Override
    public void onBackPressed() {
        // finish runs first, and then a new M6HomeActivity is started explicitly. Back therefore
        // always goes to this muscle group's home screen and does not rely on the back stack.
        finish();
        startActivity(new Intent(M6_1ActivityReps.this, M6HomeActivity.class));        
    } 
    
    //////////////////////////////////////////////////////////////////////////////////////////
    //lluvia
    public void rain(){
        // Emits 100 particles per second for 5 seconds.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Uses konfettiView and drawableShape from DialogFinal; in this file it is called only at
        // the end of the DialogFinal constructor, after both are set. The emitter spans the
        // relative positions (0,0) to (1,0), the top edge across the full width, with a 360-degree
        // spread, the four listed colours, square, circle and logo shapes, and speeds from 0 to
        // 15.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90) 
                        .spread(360)
                        .shapes(Arrays.asList(new Shape[]{
                                Shape.Square.INSTANCE,
                                Shape.Circle.INSTANCE,
                                drawableShape}))
                        .colors(Arrays.asList(
                                Integer.valueOf(0xfce18a),
                                Integer.valueOf(0xff726d),
                                Integer.valueOf(0xf4306d),
                                Integer.valueOf(0xb48def))) 
                        .setSpeedBetween(0f, 15f)  
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0,0.0)))
                        .build());
    } 

    //////////////////////////////////////////////////////////////////////////////////////////
    // diálogo clase FINAL
    //////////////////////////////////////////////////////////////////////////////////////////
    
    public class DialogFinal {
        /**
         * An inner class, so it can call the activity's doItAgain and set its konfettiView and
         * drawableShape fields. The whole dialog is built and shown from the constructor; context
         * is the activity passed in by validar.
         */
        DialogFinal(final Context context){
            // Final so the button listeners below can dismiss it.
            final Dialog dialog = new Dialog(context);
            // A window feature has to be requested before setContentView.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
            // Cancelable, so back closes it without resetting the boxes.
            dialog.setCancelable(true); 
            // A transparent window background, so only the layout's own drawing shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));   
            dialog.setContentView(R.layout.dialog_final); 
            // Full width and content height, anchored to the bottom by the gravity below, with the
            // DialogAnimation style for entering and leaving.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);           

            TextView tTittle = dialog.findViewById(R.id.tTittle);
            // Reuses the routine title and description ids that onCreate stored.
            tTittle.setText(textTitulo);
            TextView tDesc = dialog.findViewById(R.id.tDesc);
            tDesc.setText(textDesc);

            ImageView trofeo = dialog.findViewById(R.id.trofeo);
            // Starts the breath animation on the trophy as soon as the dialog is built.
            Animation a = AnimationUtils.loadAnimation(context,R.anim.breath);
            trofeo.startAnimation(a);

            Button buttonSalir = dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Only closes the dialog. The boxes stay checked, so unchecking and rechecking
                    // any one opens a new completion dialog.
                    dialog.dismiss();
                }
            });

            Button buttonStretching = dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Opens CoolDownAct without dismissing this dialog.
                    context.startActivity(new Intent(context, CoolDownAct.class));
                }
            });

            Button DoItAgain = dialog.findViewById(R.id.DoItAgain);
            DoItAgain.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Clears the boxes on the activity first, then closes the dialog.
                    doItAgain();                    
                    dialog.dismiss();
                }
            });

            ImageButton buttonShare = dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A plain-text ACTION_SEND carrying the url_App string, shown through a system
                    // chooser so the user picks the target app.
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App)); //Agrega la url
                    context.startActivity(Intent.createChooser(share, "Share with"));    //Share with
                }
            });
    
            // drawableShape is set here, before both places that use it: the tap burst below and
            // rain.
            Drawable drawable = ContextCompat.getDrawable(context,R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // The konfetti view lives in the dialog layout, so the activity field now points at
            // this dialog's view; a later DialogFinal replaces it.
            konfettiView = (KonfettiView)dialog.findViewById(R.id.konfettiView);
            // Emits 50 particles per second for 5 seconds.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Tap burst from the top edge, (0,0) to (1,0) in relative coordinates, at speeds 1 to
            // 5, with each particle living 2000 ms. It is built once here and reused on every tap.
            final Party testPartyV = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90) // 90 degrees
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle( 0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts the same prebuilt Party again.
                    konfettiView.start(testPartyV);
                }
            });
            // rain must stay after the konfettiView and drawableShape assignments above, because
            // it reads both fields.
            rain();
            // Shown last, after every view and listener is set.
            dialog.show();             
        }
    } 

    //////////////////////////////////////////////////////////////////////////////////////////
    // diálogo clase INFO
    //////////////////////////////////////////////////////////////////////////////////////////

    public class DialogInfo{
        /**
         * Built and shown entirely in its constructor, with the same transparent, bottom-anchored
         * window setup as DialogFinal. It fills a shared info layout with this routine's summary
         * from the static fields.
         */
        DialogInfo(Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
            dialog.setCancelable(true); 
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));   
            dialog.setContentView(R.layout.dialog_info); 
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);           

            TextView textrut = dialog.findViewById(R.id.textRutina);
            // Title and description ids stored by onCreate.
            textrut.setText(textTitulo);
            TextView textDescrip = dialog.findViewById(R.id.textDesc);
            textDescrip.setText(textDesc);    
            TextView tt = dialog.findViewById(R.id.textTimeEx);
            // Under the reps heading set below, the exercise slot shows the repetition count and
            // the rest slot the rest value, for example 15 and 60 for a beginner. With no level
            // flag set, these come from an earlier run or are unset.
            tt.setText(timeSerie);
            TextView trt = dialog.findViewById(R.id.textTimeRest);
            trt.setText(timePause);
            TextView tC = dialog.findViewById(R.id.textCoach);
            // The coach line gets the espacio string and the image gets the reps coach icon,
            // giving the repetition version of this info layout.
            tC.setText(R.string.espacio);
            TextView tTR = dialog.findViewById(R.id.tittle_time_reps);
            tTR.setText(R.string.hint_reps);    

            ImageView Img = dialog.findViewById(R.id.ImgCoach);
            Img.setImageResource(R.drawable.ic_coach_reps);

            Button buttonOk = dialog.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    // Ok only closes the dialog; nothing else changes.
                    dialog.dismiss();
                }
            });
            dialog.show();             
        }
    } 
}
