/*
 * Runs a rest countdown before the next cool-down exercise: it shows that exercise's title and
 * animated GIF, counts down CoolEnt04.timePause seconds with a text readout and a draining
 * progress bar, then whistles, speaks the name and swaps in M8. The timers and every button share
 * the isPaused and isCanceled flags. A running timer checks them on each tick and, once either is
 * set, cancels itself after having saved the time left in timeRemaining. Continue clears both
 * flags and starts a fresh timer from timeRemaining, so resuming replaces a timer rather than
 * restarting one. Left and right jump to M7 or M8 without waiting.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * These flags are read by every timer tick. Pause, info, navigation and onPause set them, and
     * only Continue clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the last tick that ran unpaused, and Continue restarts
     * from this value. It stays 0 until such a tick has happened.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds, parsed from CoolEnt04.timePause. Integer.parseInt throws if
     * that string is not a plain integer. The value also scales the progress percentage.
     */
    private int duration;

    /**
     * ejercicio0Name is the name spoken when going back. The other four describe the exercise
     * shown here and are passed to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Indexes 07 and 08 match the navigation below: left loads M7 and right loads M8.
        ejercicio0Name = CoolEnt04.ejercicio07;
        ejercicioName = CoolEnt04.ejercicio08;
        ejercicioDesc = CoolEnt04.desc08;
        ejercicioGif = CoolEnt04.gif08;
        ejercicioVideo = CoolEnt04.video08;


        ////////////////////////////    RESOURCES    ////////////////////////////////////////////////
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view asynchronously. Starting and stopping the animation is left to the
        // lifecycle methods and the button handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView interrogante = view.findViewById(R.id.ejer8);
        interrogante.setImageResource(R.drawable.ic_ejercicios);
        interrogante.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height in raw pixels, not dp. It is set before the view is first laid out.
        interrogante.getLayoutParams().height = 100;

        // These final copies capture the field values as they are now, for use inside the click
        // listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // Opening the detail screen also pauses the rest. The running timer
                        // cancels itself on its next tick, and only Continue resumes it.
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
        // Rotated 180 degrees so that, as progress falls, the bar empties toward the opposite end.
        progressBar.setRotation(180);

        //Texto del CountDownTimer
        textView = view.findViewById(R.id.timer);

        //Texto a voz
        ttsManager = new TTSManager();
        // One TTSManager speaks every announcement here. Speech is queued only while the "voz"
        // preference is on, and it defaults to true.
        ttsManager.init(getContext());

        // Total countdown in milliseconds; for example, a timePause of "15" gives 15000. The
        // product is computed as an int and then widened to long.
        long millis = duration * 1000;

        //Botones
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        gifImageView.stopAnimation();
                        isPaused = true;

                        // Only the flag changes here. The timer keeps running until its next tick
                        // sees isPaused and cancels itself, and timeRemaining keeps the last value
                        // saved.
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
                        // Setting both flags makes the countdown stop at its next tick once this
                        // screen is left.
                        isPaused = true;
                        isCanceled = true;

                        if (sharedPref.getBoolean("voz", true)) {
                            String text = ejercicio0Name;
                            ttsManager.initQueue(text);
                        }

                        // Goes back to M7 at once and announces the name held in ejercicio0Name.
                        loadFragment(new M7());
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

                        // Skips the rest of the pause. It ends on the same M8 the timer would
                        // load, but without the whistle.
                        loadFragment(new M8());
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

                        // Both flags must be cleared before the new timer starts; otherwise its
                        // first tick would see them set and cancel it at once.
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;

                        // Resumes from timeRemaining rather than the full duration. For example,
                        // if paused with 6400 ms left, the new timer counts down 6400 ms and the
                        // readout first shows 6.
                        new CountDownTimer(
                                timeRemaining, 100) // 1000 = 1 second
                        {
                            @Override
                            public void onTick(long millisUntilFinished)
                            {

                                if (!isPaused && !isCanceled) {

                                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                                    // Gives the percent of the rest still left, because millis /
                                    // (duration*10) equals millis*100 / (duration*1000). With
                                    // duration 15 and 9000 ms left: 9000 / 150 = 60.
                                    int i = (int)(millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(i);

                                    timeRemaining = millisUntilFinished; // guardamos el estado
                                } else {
                                    cancel(); // si el temporizador está en pausa o cancelado, lo cancelamos.
                                }
                            }
                            // When the resumed countdown ends it loads M8 directly. Unlike the
                            // first timer, it plays no whistle, speaks no name and does not reset
                            // the bar.
                            @Override
                            public void onFinish() {

                                loadFragment(new M8());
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
                    // The readout uses integer division, so 4999 ms shows 4 and the final second
                    // shows 0.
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

                // Both "pito" and "voz" count as on when they were never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forces the bar to empty, because ticks only set it from the time remaining and
                // may stop short of zero.
                progressBar.setProgress(0);

                // Go to next exercise using Android fragment
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment starts, even if the countdown stopped in onPause
        // is still halted.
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
        // Pausing the host also pauses the rest. No onResume restarts it, so after returning from
        // the detail screen the countdown waits for Continue.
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
        // commit schedules the replacement rather than running it at once. getActivity() must be
        // non-null, so this only works while the fragment is attached.
        fragmentTransaction.commit(); // save the changes
    }
}
