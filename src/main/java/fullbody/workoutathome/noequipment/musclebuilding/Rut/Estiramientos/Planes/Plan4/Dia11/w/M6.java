/*
 * Runs the sixth timed exercise of the Dia11 plan as a fragment: it shows the exercise's title and
 * GIF from Dia11's static fields and counts down Dia11.timeSerie seconds on a text and a progress
 * bar. The countdown begun in onCreateView and any countdown restarted by the continue button
 * share isPaused, isCanceled and timeRemaining. Setting a flag makes the live timer cancel itself
 * on its next tick, and resuming starts a new timer from the stored time. When time runs out, or
 * right is tapped, P7 replaces this fragment; left returns to P6. Spoken cues and the whistle
 * follow the "voz" and "pito" preferences, which default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p.P7;

public class M6 extends Fragment {

    /**
     * Filled from Dia11 in onCreateView; ejercicioNext is the following exercise's name, used in
     * the spoken hand-off.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Seconds per exercise from Dia11.timeSerie; it also scales the progress percentage.
     */
    private  int duration;
    /**
     * When true, the next tick of a running timer cancels it instead of updating text, bar and
     * timeRemaining; pause, info, both arrows and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the arrows, so a timer cannot keep running after the
     * replacement; the continue button resets it.
     */
    private boolean isCanceled = false;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Remaining milliseconds from the last tick that reached the screen; the continue button
     * resumes from here, and it is 0 until such a tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 06 supplies this screen and entry 07's name is spoken when moving on.
        ejercicio = Dia11.ejercicio06;
        desc = Dia11.desc06;
        gif = Dia11.gif06;
        video = Dia11.video06;
        ejercicioNext = Dia11.ejercicio07;
        TextView tituloejer = view.findViewById(R.id.titulo);
        tituloejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide only fills the GifImageView; animation is started and stopped separately by the
        // lifecycle and button handlers.
        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals so the info listener can put them into the intent.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer6 = view.findViewById(R.id.ejer6);

        // Gives ejer6 the ic_tool_8 drawable and a height of 100 pixels, the unit of LayoutParams,
        // before the view is first laid out.
        ejer6.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ejer6.getLayoutParams();
        layoutParams.height = 100;


        LinearLayout info =view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // Opening the details pauses both the GIF and the countdown; DetailActCls receives
                // the data under "titulo", "desc", "gif" and "video", and nothing restarts the
                // timer on return except the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Fetched before any listener or timer callback can read the "voz" and "pito" flags.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia11.timeSerie);



        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A paused timer has already cancelled itself, so resuming builds a new 100 ms
                // timer from timeRemaining after clearing both flags. For example, 8700 ms saved
                // means the text shows 8 on the first new tick.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                final long millisInFuture = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisInFuture) {
                        if (!isPaused&&!isCanceled) {
                            // updates the timer countdown in seconds
                            textView.setText(String.valueOf(millisInFuture / 1000));
                            // Remaining share of the full time as a percentage: duration 20 gives
                            // a divisor of 200, so 20000 ms maps to 100 and 5000 ms to 25.
                            int progress = (int) (millisInFuture/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisInFuture;
                        } else {
                            // The timer stops here, before onFinish, and timeRemaining keeps the
                            // last value written while running.
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }


                };
                timer.start();


                // Speaks the resume cue only if "voz" is on; ttsManager was already created at the
                // end of onCreateView.
                if (sharedPref.getBoolean("voz",true)){
                    String ejercicio = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(ejercicio);}
            }
        });

        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and raises isPaused; the live timer cancels itself on the tick
                // that sees it, keeping timeRemaining for the continue button.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String ejercicio = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(ejercicio); }
                isPaused = true;


            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags keeps the old timer from calling onCountdownFinish after P6
                // takes over; the cue is the "pausa" string followed by this exercise's name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String pause= getResources().getString(R.string.pausa);
                    String anterior = ejercicio;
                    ttsManager.initQueue(pause + anterior );
                }

                Fragment fr = new P6();
                loadFragment(fr);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like left, but announces ejercicioNext and advances to P7, matching what
                // onCountdownFinish does.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String pause= getResources().getString(R.string.pausa);
                    String anterior = ejercicioNext;
                    ttsManager.initQueue(pause + anterior );
                }

                Fragment fr = new P7();
                loadFragment(fr);
            }
        });



        // Assigned before the timer below is started, because every tick writes to textView and
        // progressBar; the bar is rotated 180 degrees so it is drawn mirrored as it empties.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total milliseconds for the exercise; for example, 20 seconds gives 20000.
        final long millisInFuture = duration*1000;

        // The first countdown starts when the view is built, with the same tick rules as the
        // resumed one.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisInFuture) {
                if (!isPaused&&!isCanceled) {
                    // updates the timer countdown in seconds
                    textView.setText(String.valueOf(millisInFuture / 1000));
                    int progress = (int) (millisInFuture/(duration*10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisInFuture;
                }
                else{

                    cancel();


                }


            }


            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();






        return view;
    }

    // Start / stop the animation in onStart / onStop


    @Override
    public void onStart() {
        super.onStart();
        // The animation follows the start/stop lifecycle, separately from the countdown state.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Going to the background pauses the countdown; coming back does not resume it until the
        // continue button is tapped.
        gifImageView.stopAnimation();
        isPaused = true;
    }




    /* method that gets called when countdown timer is finished*/
    private void onCountdownFinish(){

        // On timeout the bar is zeroed, the whistle and next-exercise cue play if enabled, and P7
        // is loaded.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());}


        if (sharedPref.getBoolean("voz",true)){
            String pause= getResources().getString(R.string.pausa);
            String anterior = ejercicioNext;
            ttsManager.initQueue(pause + anterior );
        }



        Fragment fr = new P7();
        loadFragment(fr);
    }




    /**
     * Puts the given fragment in R.id.content_main in place of this one; it uses getActivity()
     * without a check, so it needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

}
