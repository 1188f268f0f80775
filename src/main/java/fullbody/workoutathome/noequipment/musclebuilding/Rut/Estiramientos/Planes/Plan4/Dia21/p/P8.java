/*
 * Runs the timed rest screen that leads into the exercise held in Dia21's 08 fields. It shows that
 * exercise's title and GIF, counts down Dia21.timePause seconds on a label and a progress bar, and
 * then replaces the content_main container with a new M8. The countdown timers and the button
 * handlers share isPaused, isCanceled and timeRemaining. Pause, info and onPause set isPaused, so
 * the next tick cancels the timer. Continuar starts a new timer from timeRemaining, and left or
 * right set both flags before swapping in M7 or M8. Spoken cues run only while the "voz"
 * preference is true, which is its default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.fragments.M8;

public class P8 extends Fragment {

    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not paused. It stays 0 until the first such
     * tick, and it is the value continuar resumes from.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name holds Dia21.ejercicio07 and is spoken only by the left button. The other four
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise data is copied from Dia21's static fields once, when the view is created, so
        // later changes to those fields are not shown.
        ejercicio0Name = Dia21.ejercicio07;
        ejercicioName = Dia21.ejercicio08;
        ejercicioDesc = Dia21.desc08;
        ejercicioGif = Dia21.gif08;
        ejercicioVideo = Dia21.video08;

        TextView myTitle = (TextView) rootView.findViewById(R.id.titulo);
        myTitle.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer8 icon is tinted with the dark red colour, and its height is set in raw pixels,
        // not dp.
        ImageView myimage = (ImageView) rootView.findViewById(R.id.ejer8);
        myimage.setImageResource(R.drawable.ic_ejercicios);
        myimage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        myimage.getLayoutParams().height = 100;

        // These final locals are captured by the info listener and passed as extras to
        // DetailActCls.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the rest: the next tick sees isPaused and
                // cancels, and the countdown only resumes through continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds. A non-numeric value throws NumberFormatException
        // here, before any timer starts.
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it is drawn flipped as it drains.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to the timer's milliseconds, for example 30 seconds → 30000 ms. The
        // product is computed in int before widening to long.
        final long milliseconds = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Only the flag and the GIF change here. The timer stops itself on its next tick,
                // leaving timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String PAUSA = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(PAUSA);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Both flags are set so the running countdown cancels on its next tick rather than
                // continuing after the switch to M7.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Skips the rest of the pause. The exercise name is spoken, and M8 replaces this
                // fragment at once.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String WEITER = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(WEITER);
                }

                // Clearing both flags lets the new timer's ticks update the screen. It starts from
                // timeRemaining with 100 ms ticks.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining time as a percentage of the full rest. For
                            // example, with duration 10 and 7500 ms left, 7500 / (10*10) = 75.
                            int barLength = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(barLength);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed rest ends, it moves to M8 without the whistle or spoken
                        // name that the first timer's onFinish plays.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created. There is no separate start
        // step.
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once either flag is set, the tick calls cancel() instead of updating, so the
                // label, bar and timeRemaining all keep their last values.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int barLength = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(barLength);

                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // The whistle is gated by the "pito" preference, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The bar is cleared before the swap to M8, because the last tick can leave a
                // small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. If the rest was paused, the countdown stays stopped until
        // continuar is tapped.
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
        // Leaving the foreground pauses the rest through the shared flag, so the timer cancels on
        // its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Begin the transaction
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Needs the fragment to be attached, because getActivity() supplies the fragment manager.
        // The replace drops this fragment from content_main.
        ft.replace(R.id.content_main, fragment);
        // Complete the changes added above
        ft.commit();

    }

}
