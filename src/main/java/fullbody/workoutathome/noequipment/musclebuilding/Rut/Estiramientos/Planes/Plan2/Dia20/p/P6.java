/*
 * Runs the rest countdown shown before exercise 6 of Dia20. It reads that exercise's name,
 * description, GIF and video from Dia20's static fields, plays the GIF, and counts down
 * Dia20.timePause seconds on a label and a progress bar. The timers and click listeners share
 * isPaused, isCanceled and timeRemaining. Pause, info and the skip arrows set a flag, and the
 * running timer cancels itself on its next 100 ms tick, leaving timeRemaining at the last value
 * shown. Continuar starts a fresh timer from timeRemaining. A finished countdown or the right
 * arrow replaces this fragment with M6, and the left arrow goes back to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia20.timePause; it sizes the first timer and is the
     * divisor for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name holds the previous exercise's name (Dia20.ejercicio05), spoken only when the
     * left arrow goes back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, both arrows and onPause; a running timer checks it on each tick and
     * cancels itself once it is true. Only continuar clears it.
     */
    private boolean isPaused = false;

    /**
     * Set only by the skip arrows, so the running timer stops before the fragment is replaced;
     * continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continuar restarts from this value, so
     * it is still 0 if no such tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio05;
        ejercicioName = Dia20.ejercicio06;
        ejercicioDesc = Dia20.desc06;
        ejercicioGif = Dia20.gif06;
        ejercicioVideo = Dia20.video06;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioimg = root.findViewById(R.id.ejer6);
        ejercicioimg.setImageResource(R.drawable.ic_ejercicios);
        // Marks step indicator ejer6 with the exercise icon tinted color_rojo_dark; SRC_IN keeps
        // the icon's shape and replaces its colors.
        ejercicioimg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioimg.getLayoutParams();
        // Sets the height on the view's existing params object in place, to 100 pixels.
        params.height = 100;

        // Final copies that the info listener captures and sends to DetailActCls as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        final LinearLayout info = (LinearLayout) root.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Stops the countdown while the detail screen is open; coming back does not resume
                // it, the user must press continuar.
                isPaused = true;

                Intent act = new Intent(getContext(), DetailActCls.class);
                act.putExtra("titulo", titu);
                act.putExtra("desc", des);
                act.putExtra("gif", g);
                act.putExtra("video", v);
                startActivity(act);
            }
        });


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turns the bar half a turn, so it is drawn mirrored while its value falls from about 100
        // to 0.
        progressBar.setRotation(180);

        textView = (TextView) root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds; a timePause of "30" gives 30000.
        long l = duration * 1000;
        ImageView pausarImg = root.findViewById(R.id.pausa);
        pausarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Pause leaves isCanceled false, but either flag alone stops the timer on its next
                // tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView izq = root.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set before the swap, so the timer still running here cancels
                // itself on its next tick instead of counting on.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise being returned to, not this one.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M5());
            }
        });

        ImageView derch = root.findViewById(R.id.right);
        derch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise that starts next.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M6());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the last shown time, not the full duration; paused at 12400 ms, the
                // new timer counts down 12400 ms.
                long l = timeRemaining;
                new CountDownTimer(l, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of time left. With duration 30, 15000 ms gives 15000 / 300 =
                            // 50, and the value reaches 0 at the end.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // A cancelled timer is never restarted; continuar always builds a new
                            // one.
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this goes straight to M6 with no
                        // whistle, spoken name or progress reset.
                        loadFragment(new M6());
                    }
                }.start();


            }
        });


        // The first countdown starts as soon as the view is built, before onStart runs.
        new CountDownTimer(l, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {

                // "pito" and "voz" default to true, so whistle and voice stay on unless the user
                // turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before M6 replaces this fragment.
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        }.start();

        return root;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when visible again but leaves isPaused as it is, so a countdown stopped
        // by onPause stays stopped until continuar.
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
        // Stops the countdown whenever the fragment leaves the foreground; the timer cancels on
        // its next tick.
        isPaused = true;
    }



    /**
     * Swaps the given fragment into R.id.content_main in place of this one. It goes through
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        mFragmentTransaction.replace(R.id.content_main, fragment);
        mFragmentTransaction.commit();

    }

}
