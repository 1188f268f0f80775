/*
 * Shows one day's workout of fifteen exercises and tracks its completion with check boxes.
 * onCreate reads the chosen level from the "Plan2" preferences to set the count and rest values.
 * It then fills the static per-slot fields with each exercise's name, description, gif and video
 * and binds them to the rows, whose taps open DetailActCls. Every check-box change calls validar,
 * which opens DialogFinal once all fifteen boxes are checked; that dialog stores konfettiView and
 * drawableShape before rain() uses them, and its repeat button calls doItAgain to clear the boxes.
 * The back action returns to the plan activity picked by the same level flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.Plan2Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5.Plan5Act;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8.Plan8Act;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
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

public class Dia05ActReps extends AppCompatActivity {
    /**
     * Each row of fields holds one slot's exercise name, description, gif source and video source;
     * slot 01 feeds row 01 of the layout. They are static, so they outlive this instance and each
     * onCreate overwrites them. The row listeners read them at tap time rather than capturing
     * their values.
     */
    public static String ejercicio01,desc01,gif01,video01;
    public static String ejercicio02,desc02,gif02,video02;
    public static String ejercicio03,desc03,gif03,video03;
    public static String ejercicio04,desc04,gif04,video04;
    public static String ejercicio05,desc05,gif05,video05;
    public static String ejercicio06,desc06,gif06,video06;
    public static String ejercicio07,desc07,gif07,video07;
    public static String ejercicio08,desc08,gif08,video08;
    public static String ejercicio09,desc09,gif09,video09;
    public static String ejercicio10,desc10,gif10,video10;
    public static String ejercicio11,desc11,gif11,video11;
    public static String ejercicio12,desc12,gif12,video12;
    public static String ejercicio13,desc13,gif13,video13;
    public static String ejercicio14,desc14,gif14,video14;
    public static String ejercicio15,desc15,gif15,video15;

    /**
     * Resource ids for the title, description, day, plan and coach texts and the background image.
     * onCreate sets them, and DialogInfo and DialogFinal read them again.
     */
    public static int textRutina,textDesc,textDia,textPlanes, textCoach,imagenFondo;
    /**
     * nDia is the day number shown as text. timeSerie is the value shown in every row's count
     * field and timePause is the rest value shown in DialogInfo. Both are set only when one of the
     * three level flags is true; otherwise they keep whatever an earlier instance stored, or null
     * if none did.
     */
    public static String nDia,timeSerie,timePause;

    /**
     * One box per exercise row, in row order; validar counts the day as done only when all fifteen
     * are checked.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07,checkBox08,checkBox09,checkBox10,checkBox11,checkBox12
            ,checkBox13,checkBox14,checkBox15;
    SharedPreferences  sp;
    /**
     * Both stay null until DialogFinal assigns them from its own layout. rain() dereferences
     * konfettiView and passes drawableShape, so it must run only after that assignment.
     */
    KonfettiView konfettiView = null;
    Shape.DrawableShape drawableShape = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_planes_reps);

        // Sets the fixed identity of this day: day "5", the Upper_Body title, the plan-02 coach
        // and plan texts, and the day-5 background. The views below show these values at once, and
        // the dialogs show them again.
        nDia = "5"; textDia = R.string.dia5; textRutina = R.string.Upper_Body;
        textCoach = R.string.planes_02_coach; textDesc = R.string.Desc_efective;textPlanes = R.string.planes_02; imagenFondo = R.drawable.clases_05;
        ImageView imageFondo = findViewById(R.id.image); imageFondo.setImageResource(imagenFondo);
        TextView mTextTittle = findViewById(R.id.titulo); mTextTittle.setText(textRutina);
        TextView mTextDesc = findViewById(R.id.desc); mTextDesc.setText(textDesc);
        TextView mTextDia = findViewById(R.id.textDia); mTextDia.setText(nDia);

        // The level flags are tested in the order level1, level2, level3, and the first true one
        // wins. level1 defaults to true, so with no saved flags the values are "20" and "80". With
        // level1 false and level2 true they are "25" and "70"; with only level3 true they are "30"
        // and "60".
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE); final boolean level1bool = sp.getBoolean("level1",true);
        final boolean level2bool = sp.getBoolean("level2",false); final boolean level3bool = sp.getBoolean("level3",false);
        if (level1bool ){ timeSerie="20"; timePause="80"; }
        else if (level2bool) { timeSerie="25"; timePause="70"; }
        else if (level3bool) { timeSerie="30"; timePause="60"; }

        // Slots take non-consecutive resources (slot 04 takes z07, slot 15 takes z34). Each slot
        // takes its name, Desc_ text, Gifs entry and Videos entry from the same suffix, so the
        // four values stay matched. Changing one exercise means changing all four on its line.
        ejercicio01 = getResources().getString(R.string.z01); desc01 = getResources().getString(R.string.Desc_z01); gif01 = Gifs.z01; video01 = Videos.z01;

        ejercicio02 = getResources().getString(R.string.z02); desc02 = getResources().getString(R.string.Desc_z02); gif02 = Gifs.z02; video02 = Videos.z02;

        ejercicio03 = getResources().getString(R.string.z03); desc03 = getResources().getString(R.string.Desc_z03); gif03 = Gifs.z03; video03 = Videos.z03;

        ejercicio04 = getResources().getString(R.string.z07); desc04 = getResources().getString(R.string.Desc_z07); gif04 = Gifs.z07; video04 = Videos.z07;

        ejercicio05 = getResources().getString(R.string.z08); desc05 = getResources().getString(R.string.Desc_z08); gif05 = Gifs.z08; video05 = Videos.z08;

        ejercicio06 = getResources().getString(R.string.z11); desc06 = getResources().getString(R.string.Desc_z11); gif06 = Gifs.z11; video06 = Videos.z11;

        ejercicio07 = getResources().getString(R.string.z15); desc07 = getResources().getString(R.string.Desc_z15); gif07 = Gifs.z15; video07 = Videos.z15;

        ejercicio08 = getResources().getString(R.string.z17); desc08 = getResources().getString(R.string.Desc_z17); gif08 = Gifs.z17; video08 = Videos.z17;

        ejercicio09 = getResources().getString(R.string.z18); desc09 = getResources().getString(R.string.Desc_z18); gif09 = Gifs.z18; video09 = Videos.z18;

        ejercicio10 = getResources().getString(R.string.z21); desc10 = getResources().getString(R.string.Desc_z21); gif10 = Gifs.z21; video10 = Videos.z21;

        ejercicio11 = getResources().getString(R.string.z22); desc11 = getResources().getString(R.string.Desc_z22); gif11 = Gifs.z22; video11 = Videos.z22;

        ejercicio12 = getResources().getString(R.string.z23); desc12 = getResources().getString(R.string.Desc_z23); gif12 = Gifs.z23; video12 = Videos.z23;

        ejercicio13 = getResources().getString(R.string.z28); desc13 = getResources().getString(R.string.Desc_z28); gif13 = Gifs.z28; video13 = Videos.z28;

        ejercicio14 = getResources().getString(R.string.z32); desc14 = getResources().getString(R.string.Desc_z32); gif14 = Gifs.z32; video14 = Videos.z32;

        ejercicio15 = getResources().getString(R.string.z34); desc15 = getResources().getString(R.string.Desc_z34); gif15 = Gifs.z34; video15 = Videos.z34;

        // Each text view shows the name stored in the same-numbered slot. The ids text01..text15
        // must follow the same slot order as the gifs, counts, row listeners and check boxes.
        TextView text01 = findViewById(R.id.text01);text01.setText(ejercicio01);
        TextView text02 = findViewById(R.id.text02); text02.setText(ejercicio02);
        TextView text03 = findViewById(R.id.text03); text03.setText(ejercicio03);
        TextView text04 = findViewById(R.id.text04); text04.setText(ejercicio04);
        TextView text05 = findViewById(R.id.text05); text05.setText(ejercicio05);
        TextView text06 = findViewById(R.id.text06); text06.setText(ejercicio06);
        TextView text07 = findViewById(R.id.text07); text07.setText(ejercicio07);
        TextView text08 = findViewById(R.id.text08); text08.setText(ejercicio08);
        TextView text09 = findViewById(R.id.text09); text09.setText(ejercicio09);
        TextView text10 = findViewById(R.id.text10); text10.setText(ejercicio10);
        TextView text11 = findViewById(R.id.text11); text11.setText(ejercicio11);
        TextView text12 = findViewById(R.id.text12); text12.setText(ejercicio12);
        TextView text13 = findViewById(R.id.text13); text13.setText(ejercicio13);
        TextView text14 = findViewById(R.id.text14); text14.setText(ejercicio14);
        TextView text15 = findViewById(R.id.text15); text15.setText(ejercicio15);

        // The local GifImageView named gif01 shadows the static String gif01, so the source must
        // be written as Dia05ActReps.gif01. Glide loads that source into the view, with the
        // request tied to this activity.
        GifImageView gif01 = findViewById(R.id.gif01); Glide.with(this).load(Dia05ActReps.gif01).into(gif01);
        GifImageView gif02 = findViewById(R.id.gif02); Glide.with(this).load(Dia05ActReps.gif02).into(gif02);
        GifImageView gif03 = findViewById(R.id.gif03); Glide.with(this).load(Dia05ActReps.gif03).into(gif03);
        GifImageView gif04 = findViewById(R.id.gif04); Glide.with(this).load(Dia05ActReps.gif04).into(gif04);
        GifImageView gif05 = findViewById(R.id.gif05); Glide.with(this).load(Dia05ActReps.gif05).into(gif05);
        GifImageView gif06 = findViewById(R.id.gif06); Glide.with(this).load(Dia05ActReps.gif06).into(gif06);
        GifImageView gif07 = findViewById(R.id.gif07); Glide.with(this).load(Dia05ActReps.gif07).into(gif07);
        GifImageView gif08 = findViewById(R.id.gif08); Glide.with(this).load(Dia05ActReps.gif08).into(gif08);
        GifImageView gif09 = findViewById(R.id.gif09); Glide.with(this).load(Dia05ActReps.gif09).into(gif09);
        GifImageView gif10 = findViewById(R.id.gif10); Glide.with(this).load(Dia05ActReps.gif10).into(gif10);
        GifImageView gif11 = findViewById(R.id.gif11); Glide.with(this).load(Dia05ActReps.gif11).into(gif11);
        GifImageView gif12 = findViewById(R.id.gif12); Glide.with(this).load(Dia05ActReps.gif12).into(gif12);
        GifImageView gif13 = findViewById(R.id.gif13); Glide.with(this).load(Dia05ActReps.gif13).into(gif13);
        GifImageView gif14 = findViewById(R.id.gif14); Glide.with(this).load(Dia05ActReps.gif14).into(gif14);
        GifImageView gif15 = findViewById(R.id.gif15); Glide.with(this).load(Dia05ActReps.gif15).into(gif15);


        // Every row receives the same timeSerie value, so all fifteen counts change together with
        // the level. If timeSerie is null, the rows show empty text.
        TextView textReps01 = findViewById(R.id.reps01); textReps01.setText(timeSerie);
        TextView textReps02 = findViewById(R.id.reps02); textReps02.setText(timeSerie);
        TextView textReps03 = findViewById(R.id.reps03); textReps03.setText(timeSerie);
        TextView textReps04 = findViewById(R.id.reps04); textReps04.setText(timeSerie);
        TextView textReps05 = findViewById(R.id.reps05); textReps05.setText(timeSerie);
        TextView textReps06 = findViewById(R.id.reps06); textReps06.setText(timeSerie);
        TextView textReps07 = findViewById(R.id.reps07); textReps07.setText(timeSerie);
        TextView textReps08 = findViewById(R.id.reps08); textReps08.setText(timeSerie);
        TextView textReps09 = findViewById(R.id.reps09); textReps09.setText(timeSerie);
        TextView textReps10 = findViewById(R.id.reps10); textReps10.setText(timeSerie);
        TextView textReps11 = findViewById(R.id.reps11); textReps11.setText(timeSerie);
        TextView textReps12 = findViewById(R.id.reps12); textReps12.setText(timeSerie);
        TextView textReps13 = findViewById(R.id.reps13); textReps13.setText(timeSerie);
        TextView textReps14 = findViewById(R.id.reps14); textReps14.setText(timeSerie);
        TextView textReps15 = findViewById(R.id.reps15); textReps15.setText(timeSerie);



        // Each whole row is the tap target that opens the detail screen for its exercise.
        final LinearLayout layoutEjer01 = findViewById(R.id.layoutEjer01);
        final LinearLayout layoutEjer02 = findViewById(R.id.layoutEjer02);
        final LinearLayout layoutEjer03 = findViewById(R.id.layoutEjer03);
        final LinearLayout layoutEjer04 = findViewById(R.id.layoutEjer04);
        final LinearLayout layoutEjer05 = findViewById(R.id.layoutEjer05);
        final LinearLayout layoutEjer06 = findViewById(R.id.layoutEjer06);
        final LinearLayout layoutEjer07 = findViewById(R.id.layoutEjer07);
        final LinearLayout layoutEjer08 = findViewById(R.id.layoutEjer08);
        final LinearLayout layoutEjer09 = findViewById(R.id.layoutEjer09);
        final LinearLayout layoutEjer10 = findViewById(R.id.layoutEjer10);
        final LinearLayout layoutEjer11 = findViewById(R.id.layoutEjer11);
        final LinearLayout layoutEjer12 = findViewById(R.id.layoutEjer12);
        final LinearLayout layoutEjer13 = findViewById(R.id.layoutEjer13);
        final LinearLayout layoutEjer14 = findViewById(R.id.layoutEjer14);
        final LinearLayout layoutEjer15 = findViewById(R.id.layoutEjer15);



        // Each row listener builds a new Intent for DetailActCls. It carries the slot's name,
        // description, gif and video under the keys titulo, desc, gif and video, read from the
        // static fields when tapped. Dia05ActReps.gif01 is qualified because the local
        // GifImageView gif01 is in scope inside this anonymous class, and the bare name would
        // resolve to the view instead of the String.
        layoutEjer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Dia05ActReps.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        }) ; layoutEjer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Dia05ActReps.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        }) ; layoutEjer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Dia05ActReps.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        }) ; layoutEjer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Dia05ActReps.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        }) ; layoutEjer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Dia05ActReps.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        }) ; layoutEjer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Dia05ActReps.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        }) ; layoutEjer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Dia05ActReps.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        }) ; layoutEjer08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio08);
                intent.putExtra("desc", desc08);
                intent.putExtra("gif", Dia05ActReps.gif08);
                intent.putExtra("video", video08);
                startActivity(intent);
            }
        }) ; layoutEjer09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio09);
                intent.putExtra("desc", desc09);
                intent.putExtra("gif", Dia05ActReps.gif09);
                intent.putExtra("video", video09);
                startActivity(intent);
            }
        }) ; layoutEjer10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio10);
                intent.putExtra("desc", desc10);
                intent.putExtra("gif", Dia05ActReps.gif10);
                intent.putExtra("video", video10);
                startActivity(intent);
            }
        }) ; layoutEjer11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio11);
                intent.putExtra("desc", desc11);
                intent.putExtra("gif", Dia05ActReps.gif11);
                intent.putExtra("video", video11);
                startActivity(intent);
            }
        }) ; layoutEjer12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio12);
                intent.putExtra("desc", desc12);
                intent.putExtra("gif", Dia05ActReps.gif12);
                intent.putExtra("video", video12);
                startActivity(intent);
            }
        }) ; layoutEjer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio13);
                intent.putExtra("desc", desc13);
                intent.putExtra("gif", Dia05ActReps.gif13);
                intent.putExtra("video", video13);
                startActivity(intent);
            }
        }) ; layoutEjer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio14);
                intent.putExtra("desc", desc14);
                intent.putExtra("gif", Dia05ActReps.gif14);
                intent.putExtra("video", video14);
                startActivity(intent);
            }
        }) ; layoutEjer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Dia05ActReps.this, DetailActCls.class);

                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Dia05ActReps.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });


        // Close calls the overridden onBackPressed below. It therefore finishes this screen and
        // opens the level's plan activity, rather than only popping the back stack.
        ImageView button01 = findViewById(R.id.buttonClose); button01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { onBackPressed(); }
        });
        // The menu button constructs a DialogMenu with this activity as its context; no reference
        // to it is kept.
        ImageView button02 = findViewById(R.id.buttonMenu); button02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { new DialogMenu(Dia05ActReps.this); }
        });
        // The info button builds a DialogInfo, whose constructor shows the dialog itself, so the
        // created object is not kept.
        ImageView button03 = findViewById(R.id.buttonInfo); button03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { new Dia05ActReps.DialogInfo(Dia05ActReps.this); }
        });



        // This class does not override onNewIntent, so passing the launch intent here reaches only
        // the inherited handler.
        onNewIntent(getIntent());

        // The boxes are looked up before their listeners are set. validar and doItAgain read these
        // fields, so neither may run before this block.
        checkBox01  = (CircleCheckBox) findViewById(R.id.circle_check_box1);
        checkBox02  = (CircleCheckBox) findViewById(R.id.circle_check_box2);
        checkBox03  = (CircleCheckBox) findViewById(R.id.circle_check_box3);
        checkBox04  = (CircleCheckBox) findViewById(R.id.circle_check_box4);
        checkBox05  = (CircleCheckBox) findViewById(R.id.circle_check_box5);
        checkBox06  = (CircleCheckBox) findViewById(R.id.circle_check_box6);
        checkBox07  = (CircleCheckBox) findViewById(R.id.circle_check_box7);
        checkBox08  = (CircleCheckBox) findViewById(R.id.circle_check_box8);
        checkBox09  = (CircleCheckBox) findViewById(R.id.circle_check_box9);
        checkBox10  = (CircleCheckBox) findViewById(R.id.circle_check_box10);
        checkBox11  = (CircleCheckBox) findViewById(R.id.circle_check_box11);
        checkBox12  = (CircleCheckBox) findViewById(R.id.circle_check_box12);
        checkBox13  = (CircleCheckBox) findViewById(R.id.circle_check_box13);
        checkBox14  = (CircleCheckBox) findViewById(R.id.circle_check_box14);
        checkBox15  = (CircleCheckBox) findViewById(R.id.circle_check_box15);


        // Every box gets the same listener, which ignores isChecked and calls validar to re-read
        // all fifteen boxes. The order in which the user checks them therefore does not matter.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        }); checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                validar();
            }
        });







    }
    /**
     * The nested checks amount to "all fifteen boxes checked"; the first unchecked box ends the
     * test. validar runs on every change, so with the other fourteen boxes still checked,
     * unchecking and rechecking any one box opens another DialogFinal each time.
     */
    public void validar(){
        if (checkBox01.isChecked()){
            if (checkBox02.isChecked()){
                if (checkBox03.isChecked()){
                    if (checkBox04.isChecked()){
                        if (checkBox05.isChecked()){
                            if (checkBox06.isChecked()){
                                if (checkBox07.isChecked()){
                                    if (checkBox08.isChecked()){
                                        if (checkBox09.isChecked()){
                                            if (checkBox10.isChecked()){
                                                if (checkBox11.isChecked()){
                                                    if (checkBox12.isChecked()){
                                                        if (checkBox13.isChecked()){
                                                            if (checkBox14.isChecked()){
                                                                if (checkBox15.isChecked()){
                                                                    // DialogFinal shows itself from its constructor, so
                                                                    // the new object is not kept.
                                                                    new Dia05ActReps.DialogFinal(this);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Clears every box, starting from box 01. If the library reports these changes to the
     * listeners, each validar call finds box 01 already unchecked, so the final dialog cannot
     * reopen during the reset.
     */
    public void doItAgain(){
        checkBox01.setChecked(false); checkBox02.setChecked(false); checkBox03.setChecked(false); checkBox04.setChecked(false);
        checkBox05.setChecked(false); checkBox06.setChecked(false); checkBox07.setChecked(false); checkBox08.setChecked(false);
        checkBox09.setChecked(false); checkBox10.setChecked(false); checkBox11.setChecked(false); checkBox12.setChecked(false);
        checkBox13.setChecked(false); checkBox14.setChecked(false); checkBox15.setChecked(false);

    }

    /**
     * Finishes this screen and opens the plan screen for the current level, using the same flag
     * order as onCreate: level1 opens Plan2Act, level2 opens Plan5Act, level3 opens Plan8Act.
     * finish() does not end this method, so the start below still runs. With all three flags
     * false, only the finish happens.
     */
    @Override
    public void onBackPressed() {
        finish();
        // The preferences are read again here, so the destination follows the flags as stored when
        // leaving, not as they were read in onCreate.
        sp = getSharedPreferences("Plan2", Context.MODE_PRIVATE); final boolean level1bool = sp.getBoolean("level1",true);
        final boolean level2bool = sp.getBoolean("level2",false); final boolean level3bool = sp.getBoolean("level3",false);
        if (level1bool ){ startActivity(new Intent(Dia05ActReps.this, Plan2Act.class)); }
        else if (level2bool) {startActivity(new Intent(Dia05ActReps.this, Plan5Act.class)); }
        else if (level3bool) {startActivity(new Intent(Dia05ActReps.this, Plan8Act.class)); }
    }

    /**
     * Dialog summarising the day: day number, plan, routine title, description, the count and rest
     * values, and the reps hint with the coach image. It is an inner class that reads the
     * activity's static fields, so it shows whatever onCreate last stored.
     */
    public class DialogInfo {
        DialogInfo(final Context context){
            // All setup happens before show() at the end. The title feature is removed before
            // setContentView, as Android requires.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the layout's own shape show. The MATCH_PARENT
            // width, WRAP_CONTENT height and bottom gravity make a full-width panel at the bottom,
            // animated by the DialogAnimation style.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info_planes_rutina);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            // nDia is a String, while textPlanes, textRutina and textDesc are resource ids, so
            // setText uses different overloads here. The time views show timeSerie and timePause
            // as stored, which may be null if no level flag was true.
            TextView dialogDay = (TextView)dialog.findViewById(R.id.textDia); dialogDay.setText(nDia);
            TextView dialogPlan = (TextView)dialog.findViewById(R.id.textPlanes); dialogPlan.setText(textPlanes);
            TextView dialogWork = (TextView)dialog.findViewById(R.id.textRutina); dialogWork.setText(textRutina);
            TextView dialogDesc= (TextView)dialog.findViewById(R.id.textDesc); dialogDesc.setText(textDesc);
            TextView timeEx= (TextView)dialog.findViewById(R.id.textTimeEx); timeEx.setText(timeSerie);
            TextView timeRest= (TextView)dialog.findViewById(R.id.textTimeRest); timeRest.setText(timePause);
            // The title and coach image are set to the repetition variant of this shared layout.
            TextView titleTDep= (TextView)dialog.findViewById(R.id.tittle_time_reps); titleTDep.setText(R.string.hint_reps);
            ImageView imageCoach = (ImageView)dialog.findViewById(R.id.ImgCoach); imageCoach.setImageResource(R.drawable.ic_coach_reps);

            // OK only dismisses the dialog; because the dialog is cancelable, back also closes it.
            Button dialogButtonOk = (Button)dialog.findViewById(R.id.buttonOk);
            dialogButtonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {dialog.dismiss();}
            });
            // show() comes last, so every view is filled before the dialog appears.
            dialog.show();

        }
    }



    /**
     * Completion dialog opened by validar, with exit, stretching, repeat and share buttons. It
     * stores its konfetti view and logo shape in the activity fields and starts rain() before
     * show(), so the confetti runs on a view inside this dialog.
     */
    public class DialogFinal {
        DialogFinal(final Context context){
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_final);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);

            TextView tittle= (TextView)dialog.findViewById(R.id.tTittle);tittle.setText(textRutina);
            TextView desc= (TextView)dialog.findViewById(R.id.tDesc);desc.setText(textDesc);
            ImageView tropeo = (ImageView)dialog.findViewById(R.id.trofeo);
            // The breath animation is loaded from the passed context and started on the trophy
            // before the dialog is shown.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);
            tropeo.startAnimation(animation);


            // Exit only dismisses the dialog. The boxes stay checked, so any later change that
            // leaves all fifteen checked reopens this dialog.
            Button buttonSalir= (Button)dialog.findViewById(R.id.buttonSalir);
            buttonSalir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {dialog.dismiss();}
            });

            // Stretching starts CoolDownAct from the given context without dismissing the dialog
            // or finishing this activity, so the dialog is still showing on return.
            Button buttonStretching = (Button)dialog.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {context.startActivity(new Intent(context, CoolDownAct.class ));
                }
            });

            // Repeat first clears all boxes through doItAgain, then dismisses, leaving the list
            // ready for another round.
            Button buttonAgain = (Button)dialog.findViewById(R.id.DoItAgain);buttonAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {doItAgain();dialog.dismiss();
                }
            });


            // Share sends the url_App string as plain text through a system chooser titled "Share
            // with"; no result is awaited.
            ImageButton buttonShare = (ImageButton)dialog.findViewById(R.id.buttonShare);
            buttonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.url_App));
                    context.startActivity(Intent.createChooser(shareIntent, "Share with"));
                }
            });


            // The logo drawable becomes a confetti shape stored in drawableShape, which both the
            // tap burst below and rain() use.
            Drawable drawable= ContextCompat.getDrawable(context, R.drawable.logo);
            drawableShape = new Shape.DrawableShape(drawable, true);

            // konfettiView is found in the dialog's layout, not the activity's, so it exists only
            // after setContentView above.
            konfettiView = dialog.findViewById(R.id.konfettiView);

            // The tap burst emits 50 pieces per second for 5 seconds, about 250 pieces, each
            // living 2000 ms. Pieces start anywhere along the top edge (x from 0.0 to 1.0 at y
            // 0.0), aimed at 270 degrees with a 90-degree spread and speeds from 1 to 5.
            EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f),drawableShape)
                    .position(0.0,0.0,1.0,0.0)
                    .build();

            // Each tap on the confetti view starts the same prebuilt party again, so bursts from
            // repeated taps can overlap.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });
            // rain() must follow the two field assignments above, because it reads konfettiView
            // and drawableShape.
            rain();
            dialog.show();

        }
    }
    /**
     * Starts an automatic confetti shower on the current konfettiView: 100 pieces per second for 5
     * seconds, about 500 pieces. Pieces start between relative positions (0,0) and (1,0) along the
     * top edge, at 90 degrees with a full 360-degree spread and speeds from 0 to 15, as squares,
     * circles and the logo in four colours. It must be called only after DialogFinal has set
     * konfettiView and drawableShape; before that, konfettiView is null.
     */
    public void rain(){
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d,0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
}
