/*
 * Shows a timed rest before one exercise of Dia16 and then moves on. It reads the exercise's name,
 * description, gif and video from static Dia16 fields, plays the gif, and counts down
 * Dia16.timePause seconds on a text view and a progress bar. When the countdown ends it can
 * whistle and speak the exercise name, each gated by a preference, and then swaps an M8 into
 * content_main. The countdown and all the buttons share isPaused, isCanceled and timeRemaining.
 * Setting a flag makes a running timer cancel itself on its next tick, and continue starts a new
 * timer from the remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.screens.M8;

public class P8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the rest in whole seconds. It is also the base of the progress divisor, so it must
     * be positive.
     */
    private int duration;
    /**
     * ejercicio0Name holds the previous exercise's name, which the left button speaks.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * A timer reads these flags on each tick. Once either flag is true, it calls cancel on itself
     * instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds written by an unpaused tick. Continue restarts the countdown
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static Dia16 fields are read once per view creation, so they must already be
        // filled in.
        ejercicio0Name = Dia16.ejercicio07;
        ejercicioName = Dia16.ejercicio08;
        ejercicioDesc = Dia16.desc08;
        ejercicioGif = Dia16.gif08;
        ejercicioVideo = Dia16.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer_image = view.findViewById(R.id.ejer8);
        ejer_image.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colour with the dark red, marking this
        // step in the row of markers.
        ejer_image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams5 = ejer_image.getLayoutParams();
        // The height is set in raw pixels on the view's own params object.
        layoutParams5.height = 100;

        // Final copies let the anonymous click listener capture the current values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout op = view.findViewById(R.id.info);
        op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the pause flag is set here. After returning from the detail screen, the
                // countdown stays stopped until continue is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is plain integer text.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned half a turn, so it empties toward the opposite end as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened. For example, 30 seconds gives 30000 ms.
        long micro = duration * 1000;

        ImageView picture = view.findViewById(R.id.pausa);
        picture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // An unset "voz" preference counts as true, so voice prompts are on by default.
                if (sharedPref.getBoolean("voz",true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });
        //// Boton left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set, so the running countdown stops on its next tick and never
                // reaches its own fragment swap.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String nombre0 = ejercicio0Name;
                    ttsManager.initQueue(nombre0);
                }
                M7 fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String nombre2 = ejercicioName;
                    ttsManager.initQueue(nombre2);
                }
                M8 fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                isPaused = false;
                isCanceled = false;

                // Each press builds a fresh timer with 100 ms ticks, starting from the time left
                // at the last unpaused tick.
                CountDownTimer  timer = new CountDownTimer(timeRemaining, 100) { // adjust the milli seconds here
                    public void onTick(long timeInMilis) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeInMilis / 1000));
                            // The result is a percentage. With duration 30 the divisor is 300, so
                            // 15000 ms left gives progress 50 and 0 ms gives 0.
                            int rest = (int) (timeInMilis / (duration * 10));
                            progressBar.setProgress(rest);
                            timeRemaining = timeInMilis;
                        } else {
                            this.cancel();
                        }
                    }

                    // A resumed countdown only swaps in the next fragment; the whistle and voice
                    // belong to the first timer's finish.
                    public void onFinish() {
                        M8 fragment = new M8();
                        loadFragment(fragment);
                    }
                };
                timer.start();
            }
        });

        // This first countdown starts as soon as the view is created, before onStart runs.
        CountDownTimer audiotimer = new CountDownTimer(micro, 100) { // adjust the milli seconds here
            public void onTick(long timeInMilis) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(timeInMilis / 1000));
                    int rest = (int) (timeInMilis / (duration * 10));
                    progressBar.setProgress(rest);
                    timeRemaining = timeInMilis;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference gates the whistle and defaults to true.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String nombre2 = ejercicioName;
                    ttsManager.initQueue(nombre2);
                }
                progressBar.setProgress(0);
                M8 fragment = new M8();
                loadFragment(fragment);
            }
        };
        audiotimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. A countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Setting the flag makes the running timer cancel itself on its next tick, while
        // timeRemaining keeps the last value.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The new fragment takes over the host's content_main container, and the transaction is
        // not added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
