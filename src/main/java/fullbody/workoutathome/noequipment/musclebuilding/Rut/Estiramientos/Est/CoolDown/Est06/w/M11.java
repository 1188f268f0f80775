/*
 * Shows the eleventh cool-down exercise as a timed screen, taking its title, description, GIF and
 * video from the static slot-11 fields of CoolEnt06. onCreateView wires the buttons and then
 * starts a countdown of CoolEnt06.timeSerie seconds that refreshes a seconds label and a flipped
 * progress bar every 100 ms. The timers and handlers share isPaused, isCanceled and timeRemaining:
 * any set flag makes the active timer cancel itself on its next tick, and continue launches a new
 * timer from the stored remainder. When the countdown finishes, or the forward arrow is tapped,
 * the fragment is replaced with P12; the back arrow reloads P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p.P12;

public class M11 extends Fragment {

    /**
     * Seconds label, assigned late in onCreateView and written by every tick.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Built just before the first timer starts; callers reach it only from clicks or the finish
     * callback.
     */
    private TTSManager ttsManager = null;
    /**
     * Slot-11 data from CoolEnt06; ejercicioNext is slot 12's name, spoken on forward moves.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;


    /**
     * Read at the start of each onTick; either one set makes that timer cancel itself. Only the
     * arrows set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last tick's remaining milliseconds; continue resumes from it, so it is 0 until the first
     * tick has stored a value.
     */
    private long timeRemaining = 0;


    /**
     * Seconds per exercise; it is also the base of the progress calculation.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = CoolEnt06.ejercicio11;
        desc = CoolEnt06.desc11;
        gif = CoolEnt06.gif11;
        video = CoolEnt06.video11;
        ejercicioNext = CoolEnt06.ejercicio12;


        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);


        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load( gif).into(gifImageView);

        // Fixed copies used by the info listener when it builds the detail intent.
        String titulo = ejercicio;
        String description = desc;
        String gifProgram = gif;
        String videoProgram = video;


        ImageView llgif = rootView.findViewById(R.id.ejer11);
        llgif.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = llgif.getLayoutParams();
        // Pixel height, since LayoutParams.height is not density-scaled.
        layoutParams.height = 100;

        LinearLayout infolay = rootView.findViewById(R.id.info);
        infolay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Halts the GIF and pauses the countdown, so the timer stops while the detail
                // activity is open; its extras use the keys "titulo", "desc", "gif" and "video".
                gifImageView.stopAnimation();
                isPaused = true;

                Context context = getContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifProgram);
                intent.putExtra("video", videoProgram);
                startActivity(intent);

            }
        });





        // "voz" controls speech and "pito" the whistle; a missing key reads as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A non-numeric timeSerie makes parseInt throw here and view creation fail.
        duration = Integer.parseInt(CoolEnt06.timeSerie);

        ImageView mEven = rootView.findViewById(R.id.continuar);
        mEven.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false; // Resume when the button is pushed
                isCanceled = false;

                // The previous timer has already cancelled itself, so resuming needs a new one.
                // Example: with 20 s per exercise and 7600 ms left, the label shows 7 and the bar
                // shows 38.
                long startTime = timeRemaining; // Start from the remaining time

                new CountDownTimer(startTime, 100) { // Update every 100ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        // Update timer display
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Progress as a percentage of the remaining time
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Remaining milliseconds divided by duration * 10 gives 100 at the start
                        // down to 0, truncated: with duration 20, 20000 ms gives 100 and 5000 ms
                        // gives 25.
                        progressBar.setProgress(progress);

                        // Store the remaining time
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();


                    }
                }.start();



                if(sharedPref.getBoolean("voz", true)){

                    String texto = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(texto);

                }

            }
        });




        ImageView mStart = rootView.findViewById(R.id.pausa);
        mStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)){

                    String texto = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(texto);

                }

                // Only the flag is set; the timer stops on its next tick and timeRemaining keeps
                // the value for continue.
                isPaused = true; // Pause when the pause button is pushed

            }

        }) ;








        ImageView lleft = rootView.findViewById(R.id.left);
        lleft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Stopping the timer first keeps its ticks from touching views after the
                // replacement below.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    String texto = getResources().getString(R.string.pausa);
                    // Going back speaks the "pausa" string plus the current exercise's name.
                    texto = texto + ejercicio;

                    ttsManager.initQueue(texto);

                }

                // Reloads P11.
                loadFragment(new P11());




            }

        }) ;


        ImageView lright = rootView.findViewById(R.id.right);
        lright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Same stop as the back arrow, followed by the announcement of the next exercise.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){

                    String texto = getResources().getString(R.string.pausa);
                    texto = texto + ejercicioNext;

                    ttsManager.initQueue(texto);

                }

                loadFragment(new P12());

            }

        }) ;






        // Must be bound before the timer below starts, because onTick uses both views. The bar is
        // rotated 180 degrees so that it drains in the other direction.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // int multiplication widened to long: 20 seconds gives 20000 ms.
        long startTime = duration * 1000;

        new CountDownTimer(startTime, 100) { // Update every 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Update timer display
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Progress as a percentage of the remaining time
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Store the remaining time
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

        // The GIF runs while the fragment is started; onStop and onPause halt it.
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

        gifImageView.stopAnimation();
        // Pausing here means backgrounding the app freezes the countdown until continuar is
        // tapped.
        isPaused = true;

    }




    /**
     * Shared finish path for both timers: it zeroes the bar, plays the whistle and speech
     * according to preferences, and then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);




        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {

            String texto = getResources().getString(R.string.pausa);
            texto = texto + ejercicioNext;

            ttsManager.initQueue(texto);

        }

        loadFragment(new P12());


    }



    /**
     * Replaces whatever occupies R.id.content_main. The commit runs later on the main thread and
     * is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
