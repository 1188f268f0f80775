/*
 * Runs the rest countdown before exercise 09. When the countdown ends, it whistles, speaks the
 * exercise name and replaces the fragment in R.id.content_main with M9. onCreateView loads
 * exercise 09's data from static Dia03 fields and wires the info, pause, back, skip and continue
 * buttons. Each button talks to the running CountDownTimer only through the shared isPaused and
 * isCanceled flags, which the timer checks on each 100 ms tick. Continue starts a new timer from
 * the timeRemaining saved by the last unpaused tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * Name of exercise 08, spoken when the back button returns to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Checked by every tick of either timer; once true, the timer cancels itself rather than being
     * stopped from outside.
     */
    private boolean isPaused = false;
    /**
     * Only the back and skip buttons set this, since both leave the screen; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick, and used as the starting length of the timer that continue
     * creates.
     */
    private long timeRemaining = 0;

    public P9() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio08;
        ejercicioName = Dia03.ejercicio09;
        ejercicioDesc = Dia03.desc09;
        ejercicioGif = Dia03.gif09;
        ejercicioVideo = Dia03.video09;
        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imagen = view.findViewById(R.id.ejer9);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // Restyles only the ejer9 view: the exercise icon in color_rojo_dark, with its height set
        // to 100 pixels.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagen.getLayoutParams().height = 100;

        // Final copies, so the info listener passes DetailActCls the values read when the view was
        // built.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays stopped after the detail screen closes; only continue clears
                // isPaused.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // sharedpref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Seconds as text; a non-integer value makes parseInt throw NumberFormatException and the
        // view is never returned.
        duration = Integer.parseInt(Dia03.timePause);



        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS ready
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Set up the countdown timer

        long totalTime = duration * 1000; // total time in milliseconds

        // Pause btn
        ImageView noBtn = view.findViewById(R.id.pausa);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting the flag is enough: the timer cancels on its next tick, and
                // timeRemaining keeps the last saved value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Without these flags the running timer would keep going and its onFinish would
                // load M9 on top of M8.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Moves straight to M9, skipping the whistle that the countdown's finish plays.
                Fragment fragment = new M9();
                loadFragment(fragment);

            }
        });

        // cont
        ImageView yesBtn = view.findViewById(R.id.continuar);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }
                gifImageView.startAnimation();
                // Cleared first so the new timer's first tick does not see a stale flag and cancel
                // itself.
                isPaused = false;
                isCanceled = false;

                // Uses timeRemaining instead of totalTime; when it ends it only loads M9, with no
                // whistle or speech.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the milliseconds per percent, so a 30 s pause with
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });



        // Starts right away when the view is built; the buttons can only pause, skip or resume it
        // afterwards.
        new CountDownTimer(totalTime, 100) {


            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // update timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save the remaining time
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The "pito" and "voz" preferences both default to true, so the whistle and speech
                // play unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                // Set to zero explicitly, since the last tick may have left a small value on the
                // bar.
                progressBar.setProgress(0);
                Fragment fragment = new M9();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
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
        // Pausing the fragment also pauses the countdown; the user has to press continue to resume
        // it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main; it needs the fragment to be attached, because
     * getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        // replace the container (master) with the fragment (details)
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();

    }



}
