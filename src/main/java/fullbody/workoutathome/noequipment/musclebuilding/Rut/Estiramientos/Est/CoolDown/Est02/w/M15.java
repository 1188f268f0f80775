/*
 * Shows exercise 15, the last one read from CoolEnt02, and runs its countdown, after which MFinal
 * replaces it. The countdown length comes from CoolEnt02.timeSerie, and the timer ticks every 100
 * ms from view creation. isPaused, isCanceled and timeRemaining link the timers to the buttons: a
 * button sets a flag, and the running timer cancels itself on its next tick. Continue restarts
 * from timeRemaining, and left leaves for P15. The next button is hidden, so ending the countdown
 * is the only way forward to MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w;

import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.fragments.MFinal;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P15;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Exercise length in whole seconds from CoolEnt02.timeSerie. It also scales milliseconds into
     * the progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * When true, the running timer cancels itself on its next tick. Pause, info and onPause set
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set by the left button so the running timer stops rather than reaching onCountdownFinish and
     * loading MFinal over P15.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, and the start value of any timer built by continue.
     * It is 0 before the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // No next exercise is read here, because every exit from this view leads to P15 or MFinal.
        ejercicio = CoolEnt02.ejercicio15;
        desc = CoolEnt02.desc15;
        gif = CoolEnt02.gif15;
        video = CoolEnt02.video15;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titulodetalle = ejercicio;
        final String descdetalle = desc;
        final String gifdetalle = gif;
        final String videodetalle = video;
        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        // Cambiar la altura de la imagen
        img.getLayoutParams().height = 100; // altura en píxeles


        LinearLayout  info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation();
                // Halts the countdown while the detail screen shows the exercise passed under
                // titulo, desc, gif and video.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulodetalle);
                intent.putExtra("desc", descdetalle);
                intent.putExtra("gif", gifdetalle);
                intent.putExtra("video", videodetalle);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(CoolEnt02.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                gifImageView.startAnimation();
                // Resets both flags so the fresh timer runs, resuming from the stored
                // timeRemaining.
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 45000 ms gives 100, 22500 ms
                            // gives 50 and under 450 ms gives 0.
                            int timeLeft = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timeLeft);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken prompts default to on, because "voz" reads as true when never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String fin = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(fin);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String fin = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(fin);
                }
                // Only the flag changes. timeRemaining still holds the last tick's value for
                // continue to use.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Stops the countdown so its finish cannot replace P15 with MFinal afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String equipo = getResources().getString(R.string.pausa);
                    String equipo_nombre = ejercicio;
                    // Speaks the pausa string with the current exercise name appended directly.
                    ttsManager.initQueue(equipo+equipo_nombre);
                }
                Fragment detail = new P15();
                loadFragment(detail);
            }
        });

        // last exercise: no next button
        ImageView right = view.findViewById(R.id.right);
        // With the button gone, no handler is attached, and the only forward path is the end of
        // the countdown.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar empty toward the opposite side as the value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Clicks cannot arrive before onCreateView returns, so creating it last is still in time.
        ttsManager.init(getContext());

        int totalTimeInMillis = duration * 1000;

        // The first countdown begins immediately, and continue is only needed after a pause.
        new CountDownTimer(totalTimeInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int timeLeft = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timeLeft);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. A countdown stopped in onPause stays stopped until continue is
        // pressed.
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
        // Halts the countdown at its next tick whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Unlike the earlier exercises, this also shows and speaks the end string and stops the GIF
     * before loading MFinal. The whistle plays unless "pito" is stored as false.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String equipo = getResources().getString(R.string.end);
            ttsManager.initQueue(equipo);
        }
        Fragment completeFragment = new MFinal();
        loadFragment(completeFragment);
    }

    /**
     * Commits a replacement of content_main with the given fragment. It relies on this fragment
     * still being attached for getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // replace the content area with the given Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
