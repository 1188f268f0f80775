/*
 * Runs the timed rest before exercise 15 of Dia03 and then hands over to M15. Exercise data comes
 * from static Dia03 fields for index 15, and index 14 supplies the name used when going back. A
 * countdown sized by Dia03.timePause updates a text timer and a reversed progress bar. Pause,
 * info, back and skip set the shared flags so the active timer cancels on its next tick.
 * Continuing starts a new timer from timeRemaining, and each exit swaps fragments via
 * loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Seconds of rest from Dia03.timePause, used both for the total milliseconds and for scaling
     * progress.
     */
    private int duration;

    /**
     * The previous exercise's name, announced only by the left arrow.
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
     * Shared by the listeners and the timers. The timers poll these flags instead of being
     * cancelled from outside.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick, and used as the starting point when continuar rebuilds the
     * timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Takes index 14 for the back target and index 15 for the title, detail screen and speech.
        ejercicio0Name = Dia03.ejercicio14;
        ejercicioName = Dia03.ejercicio15;
        ejercicioDesc = Dia03.desc15;
        ejercicioGif = Dia03.gif15;
        ejercicioVideo = Dia03.video15;

        // Actualiza el título
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF ----------------------------------------------------------
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //IMAGE ----------------------------------------------------------
        ImageView ejer = view.findViewById(R.id.ejer15);

        ejer.setImageResource(R.drawable.ic_ejercicios);

        // Set the color filter using ContextCompat
        int greenColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer.setColorFilter(greenColor, PorterDuff.Mode.SRC_IN);

        // Set the height of the ImageView in pixels
        int heightInPixels100 = 100;
        // This value is in raw pixels, not dp, because it is written straight into LayoutParams.
        ejer.getLayoutParams().height = heightInPixels100;

        //PARA DETALLE DE EJERCICIO------------------------------------------------------------------------------------------------

        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        // Stops the GIF and sets isPaused before opening DetailActCls. The timer halts on its next
        // tick and waits for continuar.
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

        // parseInt throws NumberFormatException when timePause is not a plain integer string.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // SOUND -----------------------------------------------
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000; a rest of 20 gives a 20000 ms countdown.
        long totalTime = duration * 1000;

        //PAUSAR ------------------------------------------------
        ImageView pausa = view.findViewById(R.id.pausa);
        // Speech is queued only when the "voz" preference is on. The flag alone ends the running
        // timer at its next tick.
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
        // Both flags are set so no timer can later call loadFragment on top of the M14 that
        // replaces this screen.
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
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });
        //DER ----------------------------------------------------------------------------------------------------------------------------
        ImageView right = view.findViewById(R.id.right);
        // Jumps ahead to M15 without waiting for the countdown, announcing the current exercise
        // first.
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


                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });


        //CONTINUAR ----------------------------------------------------------
        ImageView continuar = view.findViewById(R.id.continuar);
        // Each press starts a new timer from the last saved timeRemaining, after clearing both
        // flags and restarting the GIF.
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
                            // Dividing by duration×10 maps the remaining ms onto 0–100: with
                            // duration 20, 15000 ms left gives 75.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed countdown goes straight to M15 on finishing, with no whistle
                        // or spoken name.
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                };
                countdownTimer.start();
            }
        });



        // Started at the end of onCreateView, so the rest period begins as soon as the screen is
        // built.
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
                // The bar is emptied before M15 replaces this fragment.
                progressBar.setProgress(0);

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        };
        countdownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown state is left as onPause set it.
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
        // The flag makes the active timer cancel itself, so a hidden screen never advances to M15
        // on its own.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main with the given fragment. getActivity() must be
     * non-null, so the fragment has to be attached when this is called.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
