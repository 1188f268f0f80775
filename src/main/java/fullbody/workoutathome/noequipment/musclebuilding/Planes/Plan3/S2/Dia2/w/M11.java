/*
 * Runs one timed exercise screen. It shows the exercise's title and animated GIF, counts down a
 * fixed number of seconds, and then moves on to P12. On creation it reads exercise 11's data and
 * the next exercise's name from static fields of Dia02ActTime, and it starts a countdown right
 * away. The pause, info, left and right buttons and onPause all stop that countdown through the
 * shared isPaused and isCanceled flags. The go button resumes from the last remaining time. Left
 * leads to P11, while right and a finished countdown both lead to P12, with optional speech and a
 * whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Filled once in onCreateView from Dia02ActTime. ejercicioNext is only spoken when leaving
     * toward P12.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Length of one set in seconds, parsed from Dia02ActTime.timeSerie. It sets the first
     * countdown's length and is also the divisor that turns remaining milliseconds into a progress
     * value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * No reference to any running timer is kept, so these two flags are the only way to stop one.
     * Every timer this fragment starts checks them on each tick and cancels itself if either is
     * set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last remaining milliseconds written by a tick; the go button restarts from this value. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes slot 11 for this screen and only the name from slot 12 for the next one.
        ejercicio= Dia02ActTime.ejercicio11;
        desc=Dia02ActTime.desc11;
        gif=Dia02ActTime.gif11;
        video=Dia02ActTime.video11;
        ejercicioNext=Dia02ActTime.ejercicio12;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        // Configurar el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can capture the values as they were when the
        // view was created.
        final String titleText = ejercicio;
        final String descText =desc;
        final String gifUrl= gif;
        final String videoUrl = video;


        ImageView implementos = view.findViewById(R.id.ejer11);
        implementos.setImageResource(R.drawable.ic_tool_8);

        // Altura fija en píxeles
        implementos.getLayoutParams().height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Establecer la bandera de pausa

                // Opens the detail screen with the keys titulo, desc, gif and video. The countdown
                // has already been flagged to stop, so it does not keep running behind the new
                // activity.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText); // Agregar la descripción
                intent.putExtra("gif", gifUrl); // Agregar la url del gif

                intent.putExtra("video", videoUrl); // Agregar la url del video
                startActivity(intent);

            }
        });



        // The preference keys read in this class are voz and pito, both defaulting to true, so
        // speech and whistle are on when the key has never been stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string.
        duration=Integer.parseInt(Dia02ActTime.timeSerie);
        ImageView goButton = view.findViewById(R.id.continuar);



        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags before starting a fresh timer, otherwise the new timer would
                // cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused =false;
                isCanceled=false;
                long i =  timeRemaining;
                new CountDownTimer(i, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long remainingSeconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(remainingSeconds));
                            // Remaining time scaled against the full set. For example, with
                            // duration 45 the divisor is 450: 45000 ms gives 100, 9000 ms gives 20
                            // and 449 ms gives 0.
                            int progress =(int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text2Speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text2Speech);
                }


            }
        });





        ImageView pausaButton = view.findViewById(R.id.pausa);



        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text2Speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text2Speech);
                }
                // The running timer sees this at its next tick and cancels itself. timeRemaining
                // keeps the last value written, so go continues from there.
                isPaused = true;
            }
        });






        ImageView leftButton = view.findViewById(R.id.left);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown stops at its next tick instead of
                // continuing to update this screen after it is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed by this exercise's own name, because left
                    // returns to P11.
                    String text3Speech = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(text3Speech);
                }



                loadFragment(new P11());
            }
        });



        ImageView rightButton = view.findViewById(R.id.right);

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text3Speech = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(text3Speech);
                }



                loadFragment(new P12());
            }
        });

        // These views must be found before the first timer starts below, because every tick writes
        // to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar en 180 grados
        textView = view.findViewById(R.id.timer);

        // Created only after the listeners are attached. The listeners use it only when clicked,
        // and by then this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is taken as seconds; for example, 45 gives 45000 ms.
        long countDownTimeInMillis = duration * 1000;

        // First countdown, started as soon as the view is built, with no button press needed.
        new CountDownTimer(countDownTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long remainingSeconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(remainingSeconds));
                    int progress =(int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();




        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF, not the countdown. The countdown waits for the go button.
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
        // Only the go button sets isPaused back to false, so after the fragment is paused the
        // countdown stays stopped until the user presses go.
        isPaused = true;
    }
    /**
     * Called when a countdown runs out. It sets the bar to 0 so the last tick's value does not
     * remain shown, plays the whistle if pito allows, announces the next exercise if voz allows,
     * and then moves on to P12, the same target as the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text3Speech = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text3Speech);
        }


        // Cargar el siguiente fragment
        loadFragment(new P12());
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity, replacing this one.
     * getActivity() must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }





}
