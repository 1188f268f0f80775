/*
 * Runs the rest countdown before the exercise kept in Dia26's number-13 entries, showing its
 * title, GIF, a seconds counter and a progress bar that drains as time passes. onCreateView binds
 * the controls and starts a timer made by countDownTimer. Each tick stores the remaining time in
 * timeRemaining and cancels the timer once isPaused or isCanceled is true. Pausing, opening
 * details or the fragment pausing raise isPaused, continuar clears the flags and restarts from
 * timeRemaining, and left or right move to M12 or M13. When the count reaches zero loadFragment
 * switches to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M13;

public class P13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pausa, info, left, right and onPause and cleared only by continuar; any running
     * timer cancels itself on the next tick while it holds.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each tick and used by continuar as the new starting length; it is 0 until a first
     * tick happens.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds of rest, reused as the scale for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc ;
    String ejercicioGif ;
    String ejercicioVideo ;
    /**
     * Name of the preceding exercise, spoken when the user steps back.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 12 is the exercise before this pause; the entries numbered 13 describe the
        // exercise that follows it.
        ejercicio0Name = Dia26.ejercicio12;

        ejercicioName = Dia26.ejercicio13;

        ejercicioDesc = Dia26.desc13;

        ejercicioGif = Dia26.gif13;

        ejercicioVideo = Dia26.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The GIF comes from the ejercicioGif string through Glide; the lifecycle methods and
        // listeners start and stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout sizes are pixel values, so the icon becomes 100 px tall at the next layout.
        imageView.getLayoutParams().height = 100;

        // Values the info listener passes to DetailActCls as extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View infoView) {
                // Showing details pauses the countdown; it resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value like "45" gives duration 45; a non-numeric Dia26.timePause throws
        // NumberFormatException and onCreateView fails.
        duration = Integer.parseInt(Dia26.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties toward the other end as progress decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Each view creation makes its own TTSManager, used for every voice cue in this class.
        ttsManager.init(getContext());

        // Duración total de la pausa en milisegundos
        long durationInMillis = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped directly; its next tick sees the flag and cancels, so
                // timeRemaining keeps the last value.
                isPaused = true;

                // An unset "voz" preference counts as true, so cues are spoken by default.
                boolean sound0 = sharedPref.getBoolean("voz", true);
                if (sound0) {
                    Resources res = getResources();
                    String textToSpeech = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }

            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled too makes the running timer stop alongside leaving the
                // screen.
                isCanceled = true;

                boolean sound0 = sharedPref.getBoolean("voz", true);
                if (sound0) {
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }
                // Returns to M12, announcing the previous exercise.
                loadFragment(new M12());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean sound0 = sharedPref.getBoolean("voz", true);
                if (sound0) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                // Jumps straight to M13 without waiting for the countdown, announcing the exercise
                // first.
                loadFragment(new M13());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean sound0 = sharedPref.getBoolean("voz", true);
                if (sound0) {
                    Resources res = getResources();
                    String textToSpeech = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }
                gifImageView.startAnimation();
                // Clearing both flags before starting is required, otherwise the first tick would
                // cancel the new timer.
                isPaused = false;
                isCanceled = false;
                // Al reanudar, al terminar solo se pasa al ejercicio siguiente
                new CountDownTimer(timeRemaining, 100) {
                    // Restarts from timeRemaining at 100 ms steps and keeps timeRemaining current,
                    // so a later pause and resume continue from here.
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            String text = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(text);

                            // For duration 45 the divisor is 450: 45000 ms left yields 100 and
                            // 9000 ms yields 20, the share of the pause remaining in percent.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The pause starts counting as soon as the view exists.
        countDownTimer(durationInMillis, 100).start();

        return view;
    }

    /**
     * Builds an unstarted timer over the given length, sharing the flags and timeRemaining with
     * the resume timer.
     */
    private CountDownTimer countDownTimer(long timeInMillis, long interval) {
        return new CountDownTimer(timeInMillis, interval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el texto del temporizador
                    String text = String.valueOf(millisUntilFinished / 1000);
                    // Seconds are truncated, so 1999 ms shows "1" and the final second shows "0".
                    textView.setText(text);

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            // This first timer alone whistles on finish (with "pito" unset counting as true) and
            // speaks the next exercise before opening M13.
            public void onFinish() {
                boolean sound2 = sharedPref.getBoolean("pito", true);
                if (sound2) {
                    SoundPool.playWhistle(getContext());
                }
                boolean sound0 = sharedPref.getBoolean("voz", true);
                if (sound0) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                // Aquí se ejecuta cuando la cuenta regresiva finaliza
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        };
    }

    @Override
    public void onStart() {
        // The GIF restarts whenever the fragment is shown, but the countdown does not.
        super.onStart();
        // Reanudar la animación del GIF cuando el fragmento se vuelve visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación del GIF cuando el fragmento se oculta
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // With isPaused raised the timer cancels itself, so after returning the user must press
        // continuar to pick up from timeRemaining.
        super.onPause();
        // Pausar la animación del GIF cuando el fragmento se oculta
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity; commit() queues the transaction,
     * and getActivity() needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar  Fragment
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_main, fragment)
                .commit();
    }
}
