/*
 * Shows a timed rest screen before exercise 14 of Dia03 and then moves on to the M14 screen. It
 * copies the exercise name, description, GIF and video from static fields of Dia03, loads the GIF
 * with Glide and starts a countdown whose length comes from Dia03.timePause. The click listeners
 * and the timers share the isPaused, isCanceled and timeRemaining fields. A tick that sees either
 * flag set cancels its own timer, and continuing starts a fresh timer from the saved remaining
 * time. Every path out of the screen replaces the current fragment through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w.M14;

public class P14 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia03.timePause. It sets the total countdown and the
     * divisor used to scale the progress bar.
     */
    private int duration;

    /**
     * Name of the exercise before this one, spoken when the user steps back with the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    // SOUND -----------------------------------------------
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Read by every onTick, so setting either flag stops whichever timer is running at its next
     * tick. The timer is never cancelled directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. Continuing restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Index 13 feeds the back target and index 14 feeds everything else on this screen.
        ejercicio0Name = Dia03.ejercicio13;
        ejercicioName = Dia03.ejercicio14;
        ejercicioDesc = Dia03.desc14;
        ejercicioGif = Dia03.gif14;
        ejercicioVideo = Dia03.video14;

        // Actualiza el título
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF ----------------------------------------------------------
        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is only loaded here. Its animation is started and stopped by the lifecycle
        // methods and the listeners.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        //IMAGE ----------------------------------------------------------
        ImageView ejer14 = view.findViewById(R.id.ejer14);

        ejer14.setImageResource(R.drawable.ic_ejercicios);

        // Set the color filter using ContextCompat
        int greenColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer14.setColorFilter(greenColor, PorterDuff.Mode.SRC_IN);

        // Set the height of the ImageView in pixels
        int heightInPixels100 = 100;
        // LayoutParams height is in pixels, so this is a fixed 100 px whatever the screen density.
        ejer14.getLayoutParams().height = heightInPixels100;

        //PARA DETALLE DE EJERCICIO------------------------------------------------------------------------------------------------

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        // Opening the detail screen also freezes the GIF and sets isPaused, so the countdown stops
        // while the user reads. Resuming takes a press of continuar.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);




        //PARA EL TEMPORIZADOR ----------------------------------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException, and the view is
        // never created.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // Rotating the bar by 180 degrees makes it drain from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // SOUND -----------------------------------------------
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to the milliseconds the timer counts in; a pause of 30 gives 30000.
        long totalTime = duration * 1000;

        //PAUSAR ------------------------------------------------
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer cancels itself on its next tick, and
        // timeRemaining keeps the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                //SOUND--------------------------------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textWeiter);
                }
            }
        });

        //IZQ ----------------------------------------------------------------------------------------------------------------------------
        ImageView left = view.findViewById(R.id.left);
        // Setting both flags stops the countdown before the screen is left. The previous
        // exercise's name is spoken and M13 replaces this fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //SOUND--------------------------------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicio0Name;
                    ttsManager.initQueue(tts);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });
        //DER ----------------------------------------------------------------------------------------------------------------------------
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause. The current exercise's name is announced and M14 is shown
        // at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //SOUND--------------------------------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);
                }


                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });


        //CONTINUAR ----------------------------------------------------------
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and builds a new timer from timeRemaining, since a cancelled timer
        // here is never restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //SOUND--------------------------------------------------------------------
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                CountDownTimer countdownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time as a share of the total on a 0–100
                            // scale. With duration 10 the divisor is 100, so 7000 ms left gives
                            // 70.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed countdown ends it only switches to M14. Unlike the first
                        // timer, it plays no whistle and speaks no name.
                        Fragment fragment = new M14();
                        loadFragment(fragment);
                    }
                };
                countdownTimer.start();
            }
        });



        // The first countdown runs from the full rest time as soon as the view is built.
        CountDownTimer countdownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // SOUND ---------------------------------------------------------------------
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = ejercicioName;
                    ttsManager.initQueue(tts);

                }
                // Clears the bar so it shows empty for the last moment before the fragment is
                // replaced.
                progressBar.setProgress(0);

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        };
        countdownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; a countdown stopped by onPause stays stopped until continuar
        // is pressed.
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
        gifImageView.stopAnimation(); // Detener la animación del GIF
        // Leaving the screen sets isPaused so the timer cancels at its next tick instead of
        // switching fragments in the background.
        isPaused = true;
    }

    /**
     * Swaps the container content_main in the host activity for the given fragment. It needs the
     * fragment to be attached, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
