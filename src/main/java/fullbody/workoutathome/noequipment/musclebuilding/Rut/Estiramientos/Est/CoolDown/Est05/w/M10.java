/*
 * Runs one timed exercise screen of a cool-down sequence. It shows entry 10 of CoolEnt05 (title,
 * animated GIF, link to a detail screen) and counts down CoolEnt05.timeSerie seconds, refreshing a
 * number and a progress bar every 100 ms. Pausing, opening the info screen and onPause all set
 * isPaused, and the running timer checks that flag on each tick and cancels itself. timeRemaining
 * keeps the last shown time, so the continue button can start a fresh timer from that point. When
 * time runs out, or the right arrow is pressed, the screen announces the next exercise and
 * replaces itself with P11; the left arrow loads P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P11;

public class M10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause. Clearing it does not restart time by itself,
     * because a timer that saw it has already cancelled; only the continue button builds a new
     * timer.
     */
    private boolean isPaused = false;
    private TTSManager ttsManager = null;
   private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Set only by the arrow buttons before they navigate, so this screen's countdown stops on its
     * next tick instead of reaching onCountdownFinish and loading another fragment.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran unpaused. It stays 0 until that first tick.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc; String gif; String video; String ejercicioNext;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 10 describes this screen and entry 11 names the following one, which matches the
        // P11 fragment loaded when moving forward.
        ejercicio= CoolEnt05.ejercicio10;
        desc= CoolEnt05.desc10;
        gif= CoolEnt05.gif10;
        video= CoolEnt05.video10;
        ejercicioNext = CoolEnt05.ejercicio11;

        TextView title =  view.findViewById(R.id.titulo);
        title.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

         // Local copies are what the info listener captures, since an anonymous class can only
         // read effectively final locals.
         String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();

        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the round. The animation stops at once, and the
                // countdown cancels itself on its next tick; the user resumes with the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent .putExtra("titulo", titulo );
                intent .putExtra("desc",  descripcion);
                intent .putExtra("gif",   gifUrl);
                intent .putExtra("video", videoUrl);
                startActivity(intent );

            }

        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds per round; Integer.parseInt throws NumberFormatException if timeSerie is
        // not a plain integer string.
        duration = Integer.parseInt(CoolEnt05.timeSerie);



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Read before the timer is built because the new timer overwrites timeRemaining on
                // every tick; for example, a pause at 12400 ms resumes from 12400.
                final long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }
                        else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the round in milliseconds, so this
                            // is the percentage left. For a 30 s round with 15000 ms left: 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                if (  sharedPref.getBoolean("voz", true)  )
                {

                    String guia = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(guia);
                }


            }
        });


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The animation stops here, but time stops only when the running countdown next
                // ticks and sees isPaused.
                gifImageView.stopAnimation();

                if (  sharedPref.getBoolean("voz", true)  )
                {

                    String guia = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(guia);
                }

                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before navigating so the old countdown cannot later call
                // onCountdownFinish after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                if ( sharedPref.getBoolean("voz", true))
                {
                    String guia = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(guia);
                }

                Fragment fragment = new P10();
                loadFragment(fragment);

            }
        });



        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if ( sharedPref.getBoolean("voz", true))
                {
                    String guia = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(guia);
                }

                Fragment fragment = new P11();
                loadFragment(fragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated a half turn, so it is drawn mirrored and shrinks from the opposite
        // side as progress falls.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Crear la cuenta atrás con la duración en milisegundos y un intervalo de actualización cada 100ms
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        // The first countdown starts as soon as the view is built, before any button is pressed; a
        // timeSerie of 30 runs 30000 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // A paused tick returns without touching timeRemaining, so that field keeps the
                // value from the last unpaused tick.
                if (isPaused || isCanceled) {
                    cancel();
                }
                else {
                    // Shows whole seconds, truncated: 14999 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {

                onCountdownFinish();

            }
        }.start();

        return view;
    }


    @Override
    public void onStart()
    {
        super.onStart();

        gifImageView.startAnimation();
    }

    @Override
    public void onStop()
    {
        super.onStop();

        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the foreground pauses the round like the pause button, but without a spoken cue;
        // only continue restarts time.
        isPaused = true;
    }


    private void onCountdownFinish() {

        // Clears the bar, because the last tick may have left it above zero. For example, a 5 s
        // round with 100 ms left shows 100 / 50 = 2.
        progressBar.setProgress(0);

        if ( sharedPref.getBoolean("pito", true))
        {
            SoundPool.playWhistle( getContext());
        }

        if ( sharedPref.getBoolean("voz", true))
        {
            String guia = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(guia);
        }


        Fragment fragment = new P11();
        loadFragment(fragment);

    }


    /**
     * Replaces the content of R.id.content_main with the given fragment, which ends this screen.
     * No back-stack entry is added, so Back does not return here, and commit schedules the change
     * rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm     = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit(); // save the changes
    }



}
