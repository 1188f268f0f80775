/*
 * Shows the get-ready countdown that leads into the tenth exercise of this day's routine, naming
 * and animating that exercise while the rest period runs down. onCreateView reads the exercise
 * data and pause length from Dia06ActTime's static fields, wires the info, pause, continue, left
 * and right controls, and starts a countdown that ticks every 100 ms. The timers and the controls
 * share the isPaused, isCanceled and timeRemaining fields: once a control or onPause sets a flag,
 * a running timer cancels itself on its next tick, and continue starts a fresh timer from the last
 * recorded remaining time. When a countdown finishes, M10 replaces this fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia06ActTime.timePause; it also scales the progress bar
     * so a full pause reads 100.
     */
    private int duration;
    /**
     * Set by pause, info, left, right and onPause; each timer checks it on every tick and cancels
     * itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when left or right leaves for another fragment; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time, in ms, recorded by a running timer; it stays 0 until the first tick and
     * is the length of the timer that continue creates.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Name of the exercise before this one, spoken when the left control goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 09 is the previous exercise and index 10 the one this pause leads into.
        ejercicio0Name= Dia06ActTime.ejercicio09;
        ejercicioName= Dia06ActTime.ejercicio10;
        ejercicioDesc= Dia06ActTime.desc10;
        ejercicioGif= Dia06ActTime.gif10;
        ejercicioVideo= Dia06ActTime.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Icono del ejercicio actual
        ImageView ic_ejercicio = view.findViewById(R.id.ejer10);
        // Tints the ejer10 step icon dark red to mark which step this pause belongs to.
        ic_ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ic_ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ic_ejercicio.getLayoutParams();
        layoutParams.height = 100; // Establece la altura deseada en píxeles

        // The listener below reads these captured copies, so later changes to the fields do not
        // reach the intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, and it stays paused after the user
                // returns until continue is tapped.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeActPause = Dia06ActTime.timePause;

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number, so the
        // view would not be created.
        duration = Integer.parseInt(timeActPause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it fill from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 30 gives 30000 ms.
        long timeCountInMilliSeconds = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference, true when unset, gates every spoken prompt in this
                // fragment.
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }

        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well as isPaused stops the countdown before the fragment
                // is replaced.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Goes back to the previous exercise screen M9, while the right control skips the
                // rest and opens M10.
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M10());
            }
        });

        ImageView volver = view.findViewById(R.id.continuar);
        volver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer is created so its own ticks are not
                // cancelled; the earlier timer stops itself on the first tick it sees with a flag
                // set.
                isPaused = false;
                isCanceled = false; // Restablece la variable de cancelación
                long remainingTime = timeRemaining; // Usa el tiempo restante

                // Runs only for the time left; its finish opens M10 without the whistle or spoken
                // name that the first timer's finish gives.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisRemaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisRemaining / 1000));
                            // Dividing by duration*10 maps the remaining time onto 0 to 100: with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisRemaining;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };

                countDownTimer.start(); // Iniciar el temporizador
            }
        });

        // The first countdown starts as soon as the view is built and runs for the full pause
        // length.
        new CountDownTimer(timeCountInMilliSeconds, 100) {
            @Override
            public void onTick(long millisRemaining) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisRemaining / 1000));
                    int progress = (int) (millisRemaining / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisRemaining; // Guarda el tiempo restante
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference, true when unset, controls the whistle at the end of the
                // pause.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before the next exercise screen replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif when the fragment becomes visible; if an earlier onPause set isPaused,
        // the countdown itself only resumes through continue.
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
        // Leaving the foreground pauses the countdown, so the timers stop updating and cancel
        // themselves on their next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while the
        // fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
