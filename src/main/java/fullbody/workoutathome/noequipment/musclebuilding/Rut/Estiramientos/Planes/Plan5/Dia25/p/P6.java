/*
 * Shows the rest period before exercise six of Dia25, reading its name, description, GIF and video
 * from static fields of Dia25, and counts down Dia25.timePause seconds before replacing itself
 * with the M6 fragment. A CountDownTimer started in onCreateView updates the timer text, the
 * progress bar and timeRemaining on each 100 ms tick. The pause and info actions and onPause only
 * set isPaused, and any tick that sees isPaused or isCanceled cancels its own timer. The continue
 * button clears both flags and starts a new timer from timeRemaining, while the arrows set both
 * flags and jump to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    /**
     * Rest length in seconds, parsed from Dia25.timePause; it also sets the scale of the progress
     * value.
     */
    private int duration;
    /**
     * Timers never get stopped from outside; each tick polls these two flags and cancels itself
     * when either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value,
     * which stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is only spoken when the left arrow goes back to M5; the other four describe
     * the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        final TextView titu = view.findViewById(R.id.titulo);

        // These Dia25 fields are copied once here, so later changes to them are not seen by this
        // fragment.
        ejercicio0Name = Dia25.ejercicio05;
        ejercicioName = Dia25.ejercicio06;
        ejercicioDesc = Dia25.desc06;
        ejercicioGif = Dia25.gif06;
        ejercicioVideo = Dia25.video06;

        titu.setText(ejercicioName);

        //get a reference to GifImageView from the layout
        gifImageView = view.findViewById(R.id.gifImageView);
        //display gif from url to GifImageView
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // SRC_IN with dark red recolours every opaque pixel of the ejer6 icon; the height below is
        // in pixels.
        ImageView ejercicioImagen = view.findViewById(R.id.ejer6);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        final ViewGroup.LayoutParams layoutParams = ejercicioImagen.getLayoutParams();
        layoutParams.height = 100;

        // Effectively final copies so the anonymous info listener can capture them for the
        // DetailActCls extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout infoLinear = view.findViewById(R.id.info);
        infoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening details only pauses the countdown, and nothing resumes it on return, so
                // the user comes back to a paused rest and must tap continue.
                isPaused = true;
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo", titulo);
                detalle.putExtra("desc", desc);
                detalle.putExtra("gif", gif);
                detalle.putExtra("video", video);
                startActivity(detalle);
            }
        });

        final TextView tituPausa = view.findViewById(R.id.textPausa);
        tituPausa.setText(R.string.preparate);

        // Holds "voz" for spoken prompts and "pito" for the whistle, both treated as on when the
        // key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a plain positive integer: parseInt throws on other text, and duration
        // * 10 is used as a divisor on every tick.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar drains from the opposite end as its progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialised here, before any click handler or timer can call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened; a 30 second rest gives 30000 ms.
        final long timeFin = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)){
                    String text0s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text0s);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled too makes the next tick of the running timer cancel it
                // instead of updating a fragment that has been replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicio_0Name = ejercicio0Name;
                    ttsManager.initQueue(ejercicio_0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the remaining rest and goes straight to exercise six, announcing its name
                // when voice is on.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicioNombre = ejercicioName;
                    ttsManager.initQueue(ejercicioNombre);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if(sharedPref.getBoolean("voz", true)){
                    String text0s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text0s);
                }
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes where the last unpaused tick left off, e.g. paused at 12400 ms shows 12
                // and restarts from 12400.
                long restTime  = timeRemaining;

                new CountDownTimer(restTime, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300, so 30000 ms left gives 100,
                            // 15000 gives 50 and anything under 300 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, a resumed countdown reaches M6 without a
                    // whistle or a spoken name.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(timeFin, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    // Integer division truncates, so 2900 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // Natural end of the rest: whistle if "pito", speak exercise six's name if "voz",
            // empty the bar, then load M6.
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicioNombre = ejercicioName;
                    ttsManager.initQueue(ejercicioNombre);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused stays as onPause left it, so an interrupted countdown
        // waits for continue.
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
        // Leaving the screen pauses the countdown through the flag, which the next tick honours by
        // cancelling.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the activity's content_main container; getActivity() is dereferenced,
     * so the fragment must still be attached.
     */
    public void loadFragment (Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
