/*
 * Runs the rest countdown shown before the seventh exercise of this day, using Dia12's static
 * fields for the exercise's name, description, GIF and video. It shows the title and GIF, counts
 * down Dia12.timePause seconds on a text timer and a reversed progress bar, and at zero can
 * whistle and speak the name before replacing itself with M7. Pause, info and onPause set
 * isPaused, the arrows set isCanceled, and each running timer checks both flags on every tick and
 * cancels itself. Continue starts a new timer from the stored timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.w.M7;

public class P7 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Full rest time in seconds from Dia12.timePause, also used as the base for the progress
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;

    /**
     * A timer checks this only when it ticks, so a pause takes effect on the next tick and not at
     * the click.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the arrows, so the old countdown calls cancel() rather than updating views on
     * a screen being replaced.
     */
    private boolean isCanceled = false;


    // Guardar el tiempo restante del temporizador
    private long timeRemaining = 0;

    /**
     * Builds the screen and starts the countdown at once; the click handlers run later, after
     * sharedPref and ttsManager below have been assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Name of the sixth exercise, which is spoken when the left arrow returns to M6.
        ejercicio0Name = Dia12.ejercicio06;
        ejercicioName = Dia12.ejercicio07;
        ejercicioDesc = Dia12.desc07;
        ejercicioGif= Dia12.gif07;
        ejercicioVideo = Dia12.video07;

        TextView titleEjercicio=rootView.findViewById(R.id.titulo);
        titleEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide only fills the view; whether the GIF plays is controlled by startAnimation and
        // stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagenFondo=rootView.findViewById(R.id.ejer7);
        imagenFondo.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN the icon keeps its outline and is painted fully in color_rojo_dark.
        imagenFondo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int resizeImagenFondo=100;//in pixels
        ViewGroup.LayoutParams layoutParams1 = imagenFondo.getLayoutParams();
        // Sets the height on the existing params object: 100 raw pixels, not density-independent
        // units.
        layoutParams1.height = resizeImagenFondo;

        // Locals captured by the info listener below and passed to the detail intent.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v =ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the GIF now and the countdown on its next tick;
                // continue resumes both.
                gifImageView.stopAnimation();
                isPaused = true;
                // Extras are keyed titulo, desc, gif and video for DetailActCls.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView descansoTextView = (TextView) rootView.findViewById(R.id.textPausa);
        descansoTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a decimal integer makes parseInt throw NumberFormatException
        // here, so view creation fails.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The half turn makes the bar fill from the other end, so it shrinks toward that side as
        // the time runs out.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Set up before any handler or timer can ask it to speak.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First timer's length: a timePause of 20 gives 20000 ms.
        long millisInFuture = duration*1000;

        ImageView simicono13= (ImageView) rootView.findViewById(R.id.pausa);
        simicono13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the last stored timeRemaining is the point that
                // continue resumes from.
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioMessage);
                }
            }
        });

        ImageView backEjer= (ImageView) rootView.findViewById(R.id.left);
        backEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                // Both flags make the live timer cancel itself on its next tick rather than
                // running on to its own load of M7.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks the earlier exercise's name.
                    String ejercicioMessage = ejercicio0Name;
                    ttsManager.initQueue(ejercicioMessage);
                }
                loadFragment(new M6());

            }
        });

        ImageView nextEjer= (ImageView) rootView.findViewById(R.id.right);
        nextEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioMessage = ejercicioName;
                    ttsManager.initQueue(ejercicioMessage);
                }
                // The right arrow goes straight to the screen the countdown would reach, after
                // speaking this exercise's name.
                loadFragment(new M7());
            }
        });

        ImageView imageViewCon= (ImageView) rootView.findViewById(R.id.continuar);
        imageViewCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioMessage);
                }

                gifImageView.startAnimation();
                // Reanudar el temporizador
                isPaused = false;
                // Both flags must be false, or the new timer cancels itself on its first tick.
                isCanceled = false;
                // Shadows the field: its value is read once as the start time, while the ticks
                // below keep writing the field itself.
                long timeRemaining = P7.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Lets a later pause or arrow press stop this resumed timer too.
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el tiempo restante en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest time left: with duration 20 and 5000 ms left,
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Keeps the field current so that pausing and resuming again continues
                            // from here.
                            P7.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed path moves on with no whistle, no spoken name and no zeroing
                        // of the bar.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Initial countdown over the whole duration, with a 100 ms tick.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {



            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    // Actualizar el tiempo restante en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Latest remaining time, read by continue after a pause.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and voice run when their preferences are true, and both count as
                // true when never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioMessage = ejercicioName;
                    ttsManager.initQueue(ejercicioMessage);
                }

                // Zeroes the bar rather than leaving the value from the last tick.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        countDownTimer.start();



        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible; the countdown still waits for
        // continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragment se cierra
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando el usuario sale de la aplicación
        gifImageView.stopAnimation();
        // Moving the app to the background pauses the countdown as well, so the rest time is not
        // used up unseen.
        isPaused = true;
    }


    /**
     * Swaps the fragment into content_main with no back-stack entry; it needs a non-null
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
