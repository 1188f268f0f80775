/*
 * Shows the rest screen before the next cool-down exercise: it displays that exercise's title and
 * GIF, runs a CoolEnt04.timePause-second countdown on a readout and a reversed progress bar, then
 * whistles, announces the exercise and replaces itself with M9. Pause, info, the arrows and
 * onPause set shared flags that make the running timer cancel itself on its next tick, and
 * timeRemaining keeps the last unpaused value. Continue clears the flags and starts a new timer
 * from that value. The arrows lead to M8 and M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * Stop flags checked on every tick. Every control except Continue sets at least isPaused, and
     * Continue is the only place that clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The bridge between a cancelled timer and the one Continue creates. It is written only by
     * ticks that ran while unpaused.
     */
    private long timeRemaining = 0;
    /**
     * Seconds of rest, used both for the initial millisecond total and as the divisor in the
     * percentage. It must be non-zero for the percentage division.
     */
    private int duration;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Indexes 08 and 09 pair with the arrows: back goes to M8 and forward to M9.
        ejercicio0Name = CoolEnt04.ejercicio08;
        ejercicioName = CoolEnt04.ejercicio09;
        ejercicioDesc = CoolEnt04.desc09;
        ejercicioGif = CoolEnt04.gif09;
        ejercicioVideo = CoolEnt04.video09;


        ////////////////////////////    RESOURCES    ////////////////////////////////////////////////
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Uses the ejer9 slot for the exercise icon, recoloured with SRC_IN so the drawable's
        // shape is kept and the colour is replaced.
        ImageView interrogante = view.findViewById(R.id.ejer9);
        interrogante.setImageResource(R.drawable.ic_ejercicios);
        interrogante.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp.
        interrogante.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // Viewing details halts the GIF and the rest. The countdown stays halted
                        // after returning until Continue is pressed.
                        gifImageView.stopAnimation();
                        isPaused = true;

                        Intent intent = new Intent (getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", gifUrl);
                        intent.putExtra("video", videoUrl);
                        startActivity(intent);
                    }
                }
        );
        //////////////////////////////////////////////////////////////////////////////////////////////

        TextView tv_prepara = view.findViewById(R.id.textPausa);
        tv_prepara.setText(R.string.preparate);

        //Importamos las var de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Importamos las var de los ejercicios
        duration = Integer.parseInt(CoolEnt04.timePause);

        //Definimos la progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // With the 180-degree turn, a falling progress value drains the bar from the far side.
        progressBar.setRotation(180);

        //Texto del CountDownTimer
        textView = view.findViewById(R.id.timer);

        //Texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms. The multiplication happens in int and
        // is then widened.
        long millis = duration * 1000;

        //Botones
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        // The timer is not cancelled directly. It notices isPaused on its next
                        // tick and cancels itself, leaving timeRemaining at the last running
                        // value.
                        isPaused = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            String text = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(text);
                        }
                    }
                }
        );

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Both flags are set so the old countdown stops ticking once the view is
                        // replaced.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            String text = ejercicio0Name;
                            ttsManager.initQueue(text);
                        }

                        // Back to M8, announcing the earlier exercise's name.
                        loadFragment(new M8());
                    }
                }
        );

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            String text = ejercicioName;
                            ttsManager.initQueue(text);
                        }

                        // Forward to M9 at once. This matches the timer's destination but skips
                        // the whistle.
                        loadFragment(new M9());
                    }
                }
        );

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        if (sharedPref.getBoolean("voz", true)) {
                            String text = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(text);
                        }

                        gifImageView.startAnimation();
                        // The flags are cleared before the new timer exists, so its first tick
                        // runs normally instead of cancelling.
                        isPaused = false;
                        isCanceled = false;

                        // The new timer is built from timeRemaining. For example, 3200 ms saved
                        // gives a readout starting at 3 and a bar at 3200 / (duration*10).
                        new CountDownTimer(
                                timeRemaining, 100) // 1000 = 1 second
                        {
                            @Override
                            public void onTick(long millisUntilFinished)
                            {

                                if (!isPaused && !isCanceled) {

                                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                                    // Percent remaining, since dividing by duration*10 equals
                                    // multiplying by 100 and dividing by duration*1000. With
                                    // duration 20 and 5000 ms left: 5000 / 200 = 25.
                                    int i = (int)(millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(i);

                                    timeRemaining = millisUntilFinished; // guardamos el estado
                                } else {
                                    cancel(); // si el temporizador está en pausa o cancelado, lo cancelamos.
                                }
                            }
                            // The resumed timer ends by loading M9 with no whistle, speech or bar
                            // reset.
                            @Override
                            public void onFinish() {

                                loadFragment(new M9());
                            }

                        }.start();
                    }
                }
        );

        // Timer de CountDown
        new CountDownTimer(
                millis, 100) // 1000 = 1 second
        {
            @Override public void onTick(long millisUntilFinished)
            {

                if (!isPaused && !isCanceled) {
                    // Whole seconds are truncated, so 999 ms displays as 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int i = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);

                    timeRemaining = millisUntilFinished; // Guardamos el estado
                } else {
                    cancel(); // si el temporizador está en pausa o cancelado, lo cancelamos.
                }
            }
            @Override
            public void onFinish() {

                // The whistle and the speech are controlled separately by "pito" and "voz", and
                // both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar explicitly, because the last tick may leave it above zero.
                progressBar.setProgress(0);

                // Go to next exercise using Android fragment
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again on start, but the countdown is resumed only by Continue.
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
        // Any host pause also halts the countdown through isPaused. There is no matching resume.
        isPaused = true;
    }

    //Fragment
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replace is scheduled on commit. getActivity() must be non-null here, so this is
        // valid only while the fragment is attached.
        fragmentTransaction.commit(); // save the changes
    }
}
