package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M8 extends Fragment {


    String desc, ejercicio, gif, ejercicioNext, video;

    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;


    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the same layout as the sibling exercise screens. Only the exercise fields and the P
        // fragments it links to differ.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 08 is shown here, and exercise 09 is named in the announcements when moving
        // forward.
        ejercicio = Dia01ActTime.ejercicio08;
        desc = Dia01ActTime.desc08;
        gif = Dia01ActTime.gif08;
        video = Dia01ActTime.video08;
        ejercicioNext = Dia01ActTime.ejercicio09;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info click listener so the detail screen receives this exercise's
        // title, description, gif and video.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;


        /*--------------EJERCICIOS------------*/
        ImageView ejer1 = view.findViewById(R.id.ejer8);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels, not dp, so the icon's on-screen size varies with screen density.
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen also pauses the countdown. The running timer cancels
                // itself on its next tick and leaves timeRemaining where it was.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds whole seconds. parseInt throws NumberFormatException if it is not a
        // plain integer. It must be above zero, because the tick code divides by duration * 10.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);



        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by starting a new timer from the last remaining time saved by a tick.
                // The paused timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Update the text view and progress bar here
                        if (!isPaused && !isCanceled) { // Only update UI if the countdown is not paused or canceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to 0..100. For example, with duration 20,
                            // 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the countdown is paused or canceled, stop the timer and don't do anything
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Countdown finished
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts are on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }

        });

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

                // Pausing only sets the flag. The timer stops at its next tick, at most 100 ms
                // later, and timeRemaining keeps the last value shown.
                isPaused = true;
            }
        });

        /*----------------HACIA ATRAS------------*/
        ImageView leftArrowImageView = view.findViewById(R.id.left);
        leftArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops this screen's timer before the fragment is replaced, so
                // onFinish cannot navigate a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String pausaMessage = pausa + ejercicio;
                    ttsManager.initQueue(pausaMessage);
                }
                // Going back loads P8 and announces the current exercise.
                loadFragment(new P8());
            }
        });

        /*---------------AL FRENTE-----------------*/
        ImageView RightArrowImageView = view.findViewById(R.id.right);
        RightArrowImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String pausaMessage = pausa + ejercicioNext;
                    ttsManager.initQueue(pausaMessage);
                }
                // Going forward loads P9 and announces exercise 09, the same target as a finished
                // countdown.
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite end as time runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first countdown starts. The click handlers that speak can only run
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update the text view and progress bar here
                if (!isPaused && !isCanceled) { // Only update UI if the countdown is not paused or canceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the countdown is paused or canceled, stop the timer and don't do anything
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Countdown finished
                onCountdownFinish();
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
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, so it does not reach onFinish and navigate
        // while the fragment is in the background.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Set the progress bar to empty
        progressBar.setProgress(0);

        // The whistle plays unless the "pito" preference has been set to false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String pausaMessage = pausa + ejercicioNext;
            ttsManager.initQueue(pausaMessage);
        }

        // Navigate to the next pause fragment
        loadFragment(new P9());
    }
    /**
     * Replaces whatever fragment is in content_main. Nothing is added to the back stack, so the
     * system back button does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
