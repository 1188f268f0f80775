/*
 * Runs the rest countdown shown before the fourth exercise of the day. It reads that exercise's
 * name, description, gif and video from static fields of Dia11, and counts down Dia11.timePause
 * seconds. A timer started in onCreateView refreshes the seconds text and progress bar every 100
 * ms. When it ends, it whistles and speaks as the preferences allow, then replaces this fragment
 * with M4. Click handlers and lifecycle callbacks reach the timer only through the isPaused and
 * isCanceled flags, which each tick checks before cancelling itself, and through timeRemaining,
 * from which the continue button starts a fresh timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    private int duration;

    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    String ejercicio0Name;


    /**
     * Set by pause, info, both arrows and onPause; a running timer sees it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before they navigate away, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncancelled tick; continue resumes from here, so it is still 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when the left arrow goes back to M3.
        ejercicio0Name = Dia11.ejercicio03;
        ejercicioName = Dia11.ejercicio04;
        ejercicioDesc = Dia11.desc04;
        ejercicioGif = Dia11.gif04;
        ejercicioVideo = Dia11.video04;


        TextView textPausa = root.findViewById(R.id.titulo);
        textPausa.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Highlights the fourth step indicator in red; the height of 100 is in pixels, as
        // LayoutParams are.
        ImageView icon = root.findViewById(R.id.ejer4);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100;
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the gif and setting the flag halts the countdown while the detail
                // screen is open; it stays halted on return until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);

            }
        });


        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Holds the "voz" (speech) and "pito" (whistle) switches, both read with a default of
        // true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, failing view creation.
        duration =  Integer.parseInt(Dia11.timePause);



        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, timePause "30" gives 30000 ms.
        long initialCountDown = 1000 * duration;


        ImageView siguiente = root.findViewById(R.id.pausa);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the still-running timer cancels itself on its next tick
                // once M3 has replaced this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M3());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M4());
            }
        });


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Clears both flags and starts a new timer from timeRemaining; unlike the initial
                // timer, its finish loads M4 without whistle or speech.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;

                // Establecer el tiempo de espera restante en milisegundos
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left: with duration 30 and 15000 ms remaining,
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();

            }
        });


        // Starts at once when the view is created and ticks every 100 ms.
        new CountDownTimer(initialCountDown, 100) {
            public void onTick(long millisUntilFinished) {


                if (isPaused||isCanceled) {
                    cancel();
                }else {
                    // Whole seconds left, truncated, so 14900 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }

            }

            // Runs only if no tick cancelled the timer: optional whistle, then the upcoming
            // exercise name is spoken before moving on.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        }.start();

        return root;

    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible, but does not resume the
        // countdown.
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
        // Leaving the foreground halts the countdown through the flag, and nothing resumes it
        // automatically.
        isPaused = true;
    }




    public void loadFragment(Fragment fragment)
    {

        // getActivity() must be non-null, so this may only run while the fragment is attached; the
        // new fragment replaces whatever occupies content_main.
        FragmentTransaction transaction=getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }


}
