/*
 * Shows exercise 13 of the CoolEnt02 data, runs its timed countdown and then moves on to P14,
 * naming exercise 14 as the next one. onCreateView reads the exercise data, wires the buttons and
 * starts a countdown of CoolEnt02.timeSerie seconds that ticks every 100 ms. The flags isPaused
 * and isCanceled and the field timeRemaining are shared by the timers and the click handlers. A
 * handler only sets a flag, and the running timer cancels itself at its next tick. Continuing
 * starts a new timer from timeRemaining. Finishing, or the left or right button, replaces the
 * content area through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Length of the exercise in whole seconds, parsed from CoolEnt02.timeSerie. It is also the
     * base of the divisor that turns milliseconds into the progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick, so setting it stops the running timer within about 100 ms. The pause
     * and info buttons set it, and so does onPause.
     */
    private boolean isPaused = false;
    /**
     * Set before leaving for another fragment, so the running timer cancels itself instead of
     * reaching onCountdownFinish and loading a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. The continue button starts its new timer from
     * this value, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is copied from the static fields once, when the view is created.
        ejercicio = CoolEnt02.ejercicio13;
        desc = CoolEnt02.desc13;
        gif = CoolEnt02.gif13;
        video = CoolEnt02.video13;
        ejercicioNext = CoolEnt02.ejercicio14;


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
        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        // Cambiar la altura de la imagen
        img.getLayoutParams().height = 100; // altura en píxeles


        LinearLayout  info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation();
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

        // timeSerie must hold a decimal integer string, or parseInt throws NumberFormatException
        // and the view is never returned.
        duration = Integer.parseInt(CoolEnt02.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Clears both flags before the new timer starts, so its ticks are not cancelled at
                // once, and resumes from the saved timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shows whole seconds, rounded down: 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the time left as a percentage of the total. With duration 30
                            // the divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and 299
                            // ms gives 0.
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

                // The "voz" preference defaults to true, so spoken prompts stay on unless it was
                // stored as false.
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
                // Only sets the flag. timeRemaining keeps its value from the last tick, so the
                // continue button can resume from that point.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Both flags stop the current timer, so its onFinish cannot load P14 after P13 has
                // replaced this view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String equipo = getResources().getString(R.string.pausa);
                    String equipo_nombre = ejercicio;
                    // Speaks the pausa string followed directly by the current exercise name, with
                    // no separator added.
                    ttsManager.initQueue(equipo+equipo_nombre);
                }
                Fragment detail = new P13();
                loadFragment(detail);
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Stops the timer the same way as the left button, but announces the next exercise
                // and loads P14 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String equipo = getResources().getString(R.string.pausa);
                    String equipo_nombre = ejercicioNext;
                    ttsManager.initQueue(equipo+equipo_nombre);
                }
                Fragment detail = new P14();
                loadFragment(detail);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar half a turn, so it drains toward the opposite end as the value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Creating it after the listeners is enough, because no click handler can run before
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timeSerie of "30" gives 30000 ms.
        int totalTimeInMillis = duration * 1000;

        // The first countdown starts as soon as the view is built, with no button press needed.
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
        // Restarts only the GIF. The countdown stopped by onPause stays stopped until the continue
        // button is pressed.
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
        // Stops the countdown at its next tick whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Runs from the onFinish of either timer. It forces the bar to 0, whistles unless "pito" is
     * stored as false, announces exercise 14 and replaces this view with P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String equipo = getResources().getString(R.string.pausa);
            String equipo_nombre = ejercicioNext;
            ttsManager.initQueue(equipo+equipo_nombre);
        }
        Fragment completeFragment = new P14();
        loadFragment(completeFragment);
    }

    /**
     * Replaces whatever sits in content_main with the given fragment in one committed transaction.
     * The fragment must still be attached, because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // replace the content area with the given Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
