/*
 * Shows a timed rest screen before the sixth exercise, then hands off to the M6 fragment.
 * onCreateView reads the exercise data and rest length from M2_3Activity's static fields and wires
 * the buttons. It then starts a countdown ticking every 100 ms, which redraws the seconds and
 * progress bar and saves the time left in timeRemaining. Pause, info and onPause set isPaused, so
 * the next tick cancels the running timer. Continue clears the flags and starts a fresh timer from
 * timeRemaining. Previous and skip set both flags, may speak a name, and swap in M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.p;

import android.content.Intent;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.M2_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent03.w.M6;

public class P6 extends Fragment {

    private android.content.SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Created and initialised in onCreateView; the click listeners and timers queue speech through
     * it, so they rely on the view having been built first.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Shared by every timer and listener: a running countdown checks both flags on each tick and
     * cancels itself when either is set, which is how the screen stops a timer it holds no
     * reference to.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value,
     * and it stays 0 if no such tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /** Inflate the layout for this fragment **/
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // The first name is the previous exercise, spoken when going back; the rest describe the
        // exercise this rest leads into. References are copied now, so later reassignment of the
        // static fields is not seen here.
        ejercicio0Name= M2_3Activity.ejercicio05;
        ejercicioName = M2_3Activity.ejercicio06;
        ejercicioDesc = M2_3Activity.desc06;
        ejercicioGif = M2_3Activity.gif06;
        ejercicioVideo = M2_3Activity.video06;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the sixth indicator in the shared pause layout with a red tint; layout params take
        // raw pixels, so the height is 100 px.
        ImageView ejer = v.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark),  PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;


        // Local copies captured by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String vi = ejercicioVideo;

        LinearLayout infoButton = v.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags the pause before opening the detail screen so the countdown halts on its
                // next tick; onPause sets the flag again when that activity covers this one.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });


        TextView pausa = v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        /** Read SHARED PREFERENCES **/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds, parsed from a string; a non-numeric value throws
        // NumberFormatException here. For example "20" gives a 20000 ms countdown below.
        duration = Integer.parseInt(M2_3Activity.timePause);

        /** Progress Bar **/
        progressBar = v.findViewById(R.id.progressBar);
        // Turned half a turn so the bar drains toward the opposite side as progress falls.
        progressBar.setRotation(180);

        /** TEXT VIEW to set time **/
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        /** COUNT DOWN **/
        long millisInFuture = duration * 1000; //1000 milliseconds in a second
        long countDownInterval = 100; //tick every 100 milliseconds

        final ImageView pau = v.findViewById(R.id.pausa);
        // These listeners are field initialisers, attached only after sharedPref and ttsManager
        // are set above, both of which they read on click.
        pau.setOnClickListener(clic);

        //clic 2
        final ImageView prev = v.findViewById(R.id.left);
        prev.setOnClickListener(clic2);

        //clic 3
        final ImageView skip = v.findViewById(R.id.right);
        skip.setOnClickListener(clic3);

        // clic 4
        final ImageView cont = v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Defaults to true, so speech is on unless the "voz" preference was turned off.
                boolean sonido = sharedPref.getBoolean("voz", true);
                if(sonido){
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared, or the new timer would see one set on its first tick
                // and cancel itself at once.
                isCanceled = false;

                // Reanudar desde el tiempo restante antes de la pausa
                long restaInstantanea = timeRemaining;

                // A new timer is needed because the earlier one cancelled itself; it counts from
                // timeRemaining, e.g. 8400 ms resumes showing 8. On finishing it goes straight to
                // M6, without the whistle or spoken name of the first countdown.
                CountDownTimer timer = new CountDownTimer(restaInstantanea, 100) {
                    @Override
                    public void onTick(long remaining) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(remaining / 1000));

                            // Same percentage formula as the first countdown below.
                            int remainingPercentage = (int) (remaining / (duration * 10));
                            progressBar.setProgress(remainingPercentage);
                            timeRemaining = remaining;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };
                timer.start();
            }
        });



        /** Counter Initialize **/
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long remaining) {

                // Views update only while neither flag is set; otherwise the tick cancels this
                // timer.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(remaining / 1000));

                    // Dividing by duration*10 maps the full rest to 100 and zero to 0: with a 20 s
                    // rest, 8400 ms gives 8400 / 200 = 42.
                    int remainingPercentage = (int) (remaining / (duration * 10));
                    progressBar.setProgress(remainingPercentage);
                    // Recorded on each live tick, so a later continue resumes at most one 100 ms
                    // tick behind what was shown.
                    timeRemaining = remaining;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Whistle and voice each default to on; the name announced is the upcoming
                // exercise.
                boolean silbato = sharedPref.getBoolean("pito", true);
                if(silbato){SoundPool.playWhistle(getContext());}

                boolean sonido = sharedPref.getBoolean("voz", true);
                if(sonido){
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                // Cleared because the last tick may have left a nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the animation whenever the fragment becomes visible, matching the stop in
        // onStop; the countdown is not resumed here.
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
        // Leaving the screen pauses the countdown through the shared flag; only the continue
        // button starts it again.
        isPaused = true;
    }

    View.OnClickListener clic = new View.OnClickListener() {
        public void onClick(View v) {
            // Stops the GIF and flags the countdown; the timer stops on its next tick, and
            // timeRemaining keeps the value to resume from.
            gifImageView.stopAnimation();
            isPaused = true;

            boolean sonido = sharedPref.getBoolean("voz", true);
            if(sonido){
                String mensaje = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(mensaje);
            }
        }
    };

    View.OnClickListener clic2 = new View.OnClickListener() {
        public void onClick(View v) {
            // Flags are set before replacing the fragment so the old timer cancels itself instead
            // of later reaching onFinish and loading M6 over M5.
            isPaused = true;
            isCanceled = true;

            boolean sonido = sharedPref.getBoolean("voz", true);
            if(sonido){
                // Going back announces the previous exercise's name.
                String mensaje = ejercicio0Name;
                ttsManager.initQueue(mensaje);
            }
            loadFragment(new M5());
        }
    };

    View.OnClickListener clic3 = new View.OnClickListener() {
        public void onClick(View v) {
            // Skipping the rest stops the timer the same way and jumps to M6, announcing the
            // upcoming exercise as a normal finish does.
            isPaused = true;
            isCanceled = true;

            boolean sonido = sharedPref.getBoolean("voz", true);
            if(sonido){
                String mensaje = ejercicioName;
                ttsManager.initQueue(mensaje);
            }
            loadFragment(new M6());
        }
    };

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
