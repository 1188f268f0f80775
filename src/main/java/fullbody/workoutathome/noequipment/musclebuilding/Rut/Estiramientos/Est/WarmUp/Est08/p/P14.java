/*
 * Runs the rest countdown shown before exercise 14 of this warm-up. It reads that exercise's name,
 * description, GIF and video, the previous exercise's name and the pause length in seconds from
 * static fields of WaEnt08. onCreateView starts a CountDownTimer that ticks every 100 ms, writing
 * whole seconds to the timer text and the remaining percentage to the progress bar, and on finish
 * it replaces the screen with M14. The pause, info and arrow buttons and onPause set the shared
 * isPaused and isCanceled flags, which make the running timer cancel itself on its next tick.
 * timeRemaining keeps the last ticked value so the continue button can start a fresh timer from
 * there.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M14;

public class P14 extends Fragment {

    private TextView textView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left arrow goes back; the
     * other four describe the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in seconds, parsed from WaEnt08.timePause; it is also the divisor that turns
     * remaining milliseconds into a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Every countdown tick checks these flags; setting either one stops the active timer at its
     * next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; the continue button restarts
     * the countdown from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        String ejer0 = WaEnt08.ejercicio13;
        ejercicio0Name = ejer0;
        String ejer = WaEnt08.ejercicio14;
        ejercicioName = ejer;
        String desc = WaEnt08.desc14;
        ejercicioDesc = desc;
        String gif = WaEnt08.gif14;
        ejercicioGif = gif;
        String video = WaEnt08.video14;
        ejercicioVideo = video;

        TextView tituloEjercicio = (TextView) view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this exercise's own slot (ejer14) in the layout by tinting it and fixing its
        // height to 100 pixels.
        ImageView iv = (ImageView) view.findViewById(R.id.ejer14);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN );
        iv.getLayoutParams().height = 100;

        // Final copies so the anonymous click listener below can read them when it builds the
        // detail Intent.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layoutInfo = (LinearLayout) view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Code here executes on main thread after user presses button
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; it does not resume by
                // itself, so the user has to press continue.
                isPaused= true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra ("titulo", titu);
                i.putExtra ("desc", des);
                i.putExtra ("gif", g);
                i.putExtra ("video", v);
                startActivity(i);
            }
        });

        TextView tv = (TextView) view.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);


        // GET PAUSE TIME
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration= Integer.parseInt(WaEnt08.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink from the opposite side as the remaining
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS CODE
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a pause of 20 gives 20000.
        final long durationMin = duration * 1000;
        // Pausa
        ImageView pausa_turquesa = (ImageView) view.findViewById(R.id.pausa);
        pausa_turquesa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Code here executes on main thread after user presses button
                gifImageView.stopAnimation();
                // The timer stores its own remaining time in timeRemaining, so pausing only needs
                // to raise the flag.
                isPaused= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtP = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtP);
                }
            }
        });

        // Left
        ImageView left_tap_target = (ImageView) view.findViewById(R.id.left);
        left_tap_target.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Code here executes on main thread after user presses button
                isPaused= true;
                // Both flags are set so the running timer stops before the screen is swapped for
                // M13, the previous exercise.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        // Right
        ImageView right_tap_target = (ImageView) view.findViewById(R.id.right);
        right_tap_target.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Code here executes on main thread after user presses button
                isPaused= true;
                // Works like the left arrow, but skips the rest of this pause and moves on to M14,
                // announcing its name.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        // Continuar
        ImageView continuar_turquesa = (ImageView) view.findViewById(R.id.continuar);
        continuar_turquesa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Code here executes on main thread after user presses button


                if (sharedPref.getBoolean("voz", true)) {
                    String txtCon = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtCon);
                }

                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts so that its ticks are not
                // cancelled. It counts down from timeRemaining with the same 100 ms step and
                // reuses duration for the percentage, so the bar carries on where it stopped.
                isPaused= false;
                isCanceled = false;

                // Continuar para el main fragent
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            this.cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percentage of the full pause still left: with duration 30 and 15000
                            // ms to go, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished/(duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Store the remaining time
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle and speaks
                    // nothing before moving to M14.
                    public void onFinish() {
                        Fragment fragment = new M14();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built; it runs for the full pause
        // length.
        new CountDownTimer(durationMin, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    this.cancel();
                } else {
                    textView.setText(""+millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished/(duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store the remaining time
                }
            }

            public void onFinish() {
                // The whistle and the spoken exercise name each depend on their own preference,
                // and both are on by default.
                if (sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        }.start();



        return view;
    }




    @Override
    public void onStart() {
        // Restarts the GIF each time the fragment becomes visible, such as on return from the
        // detail screen; the countdown stays paused.
        super.onStart();
        // Iniciar el gif al iniciar aplicacion
        gifImageView.startAnimation();
    }

    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen raises isPaused, so the countdown stops and waits for the continue
        // button after the user returns.
        isPaused= true;
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity; because it goes through
     * getActivity(), it must be called while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
