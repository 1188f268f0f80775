/*
 * Runs a timed rest screen before Dia23's thirteenth exercise: it shows that exercise's title and
 * GIF, counts down Dia23.timePause seconds, then replaces itself with M13. The handlers, the
 * lifecycle callbacks and the countdown timers share the isPaused, isCanceled and timeRemaining
 * fields. Any handler that must stop the countdown raises a flag, and the running timer cancels
 * itself on its next tick. Continue starts a new timer from timeRemaining, while left and right
 * jump to M12 or M13, with spoken names when "voz" is enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, used both for the starting millisecond count and as the divisor in
     * the progress calculation.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Each tick checks isPaused and isCanceled, and a tick that finds either one true cancels its
     * timer, which is the only way the handlers stop a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest unpaused tick; continue starts its new timer from here,
     * so the value is 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio12 serves only as the name the left button speaks when going back.
        ejercicio0Name = Dia23.ejercicio12;
        ejercicioName = Dia23.ejercicio13;
        ejercicioDesc = Dia23.desc13;
        ejercicioGif = Dia23.gif13;
        ejercicioVideo = Dia23.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Puts the red-tinted exercise icon on the ejer13 view and sets its height to 100 pixels,
        // the unit of layout params.
        ImageView ejerc = view.findViewById(R.id.ejer13);
        ejerc.setImageResource(R.drawable.ic_ejercicios);
        ejerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerc.getLayoutParams().height = 100;


        // Local copies that the anonymous info listener captures to build the detail intent.
        String tit = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The countdown is paused before DetailActCls opens and stays paused
                    // afterwards until continue is pressed.
                    gifImageView.stopAnimation();
                    P13.this.isPaused = true;

                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", tit);
                    intent.putExtra("desc", desc);
                    intent.putExtra("gif", gif);
                    intent.putExtra("video", video);
                    startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        String Text = getString(R.string.preparate);
        textPausa.setText(Text);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Dia23.timePause); // time in seconds

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the other end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For instance, a timePause of "15" gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Raising isPaused leaves timeRemaining at the last ticked value, which continue
                // later resumes from.
                gifImageView.stopAnimation();
                P13.this.isPaused = true;

                Boolean ss1 = sharedPref.getBoolean("voz", true);
                if (ss1) {
                    String nr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nr);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(view1 -> {
            // Both flags stop the timer before the fragment is swapped for M12, and ejercicio12 is
            // spoken as the step being returned to.
            P13.this.isPaused = true;
            P13.this.isCanceled = true;

            Boolean ss1 = sharedPref.getBoolean("voz", true);
            if (ss1) {
                String nr = ejercicio0Name;
                ttsManager.initQueue(nr);
            }

            loadFragment(new M12());
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(view12 -> {
            // Ends the rest early: the countdown is stopped, this exercise is announced and M13 is
            // loaded immediately.
            P13.this.isPaused = true;
            P13.this.isCanceled = true;

            Boolean ss1 = sharedPref.getBoolean("voz", true);
            if (ss1) {
                String nr = ejercicioName;
                ttsManager.initQueue(nr);
            }

            loadFragment(new M13());
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "voz" preference defaults to true when it is unset.
                Boolean ss1 = sharedPref.getBoolean("voz", true);
                if (ss1) {
                    String nr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nr);
                }

                gifImageView.startAnimation();

                // Clearing the flags first is required, since the new timer would otherwise cancel
                // itself on its first tick.
                P13.this.isPaused = false;
                P13.this.isCanceled = false;

                long millisInFuture = timeRemaining; //esto son milis
                // The paused timer has already cancelled itself, so a new one resumes from
                // timeRemaining at 100 ms ticks. Its onFinish goes straight to M13, with no
                // whistle or announcement.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!P13.this.isPaused && !P13.this.isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time in hundredths of duration: with a duration of 15,
                            // 7500 ms left gives 7500 / 150 = 50, and 15000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();

            }
        });


        // The first countdown runs for the full rest period from the moment the view is created.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!P13.this.isPaused && !P13.this.isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

            public void onFinish() {
                // On a natural finish, "pito" (default true) gates the whistle and "voz" gates
                // speaking the next exercise's name.
                Boolean ss2 = sharedPref.getBoolean("pito", true);
                if (ss2) {
                    SoundPool.playWhistle(getContext());
                }
                Boolean ss1 = sharedPref.getBoolean("voz", true);
                if (ss1) {
                    String nr = ejercicioName;
                    ttsManager.initQueue(nr);
                }
                // Forced to zero because the final tick may leave some progress showing.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the timer is not resumed here.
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
        // Marks the screen as paused so the countdown halts on its next tick once the fragment is
        // no longer in the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps content_main for the given fragment using getActivity(), so this fragment must
        // still be attached to an activity when it is called.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
