/*
 * Runs the rest countdown before the sixth exercise of the Ent10 routine, using the ejercicio06,
 * desc06, gif06 and video06 fields and the shared timePause value from Ent10Activity. The view
 * setup starts a ticking countdown that writes the remaining seconds, a progress value and
 * timeRemaining on each tick. Pause, info, the arrows and onPause raise the isPaused or isCanceled
 * flags, which the timers read before cancelling themselves. Continue launches a new countdown
 * from the saved remainder, and a finished countdown or the right arrow opens M6, while the left
 * arrow returns to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w.M6;

public class P6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Ent10Activity.timePause; it sizes the first countdown and scales
     * the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every countdown on each tick; raised by pause, info, the arrows and onPause, and
     * lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised by either arrow so a leftover countdown cancels itself rather than reaching onFinish
     * and loading M6 after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Last ticked remainder in milliseconds, which continue uses as its new countdown length; it
     * is 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * Previous exercise's name, spoken by the left arrow.
     */
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 05 is the exercise before this rest, and index 06 is the exercise it precedes.
        ejercicio0Name = Ent10Activity.ejercicio05;

        ejercicioName = Ent10Activity.ejercicio06;
        ejercicioDesc = Ent10Activity.desc06;
        ejercicioGif = Ent10Activity.gif06;
        ejercicioVideo = Ent10Activity.video06;
        //titulo ejercicio
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        // foto inicial.
        ImageView imageView = rootView.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is assigned in pixels, so 100 px.
        params.height = 100;

        //opens activity video del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout iv = rootView.findViewById(R.id.info);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // While the detail activity is shown, the countdown halts at its next tick and
                // waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Text descanso
        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timePause string makes parseInt throw NumberFormatException while the view
        // is built.
        duration = Integer.parseInt(Ent10Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties from the other end as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());
        // Computed as int, then widened to long; for example, 45 seconds gives 45000 ms.
        long countDownTime = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // A missing "voz" preference counts as true, so pause is announced by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView izq = rootView.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the current countdown at its next tick, so it cannot
                // later load M6 over M5.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String deze = ejercicio0Name;
                    ttsManager.initQueue(deze);
                }

                loadFragment(new M5());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String deze = ejercicioName;
                    ttsManager.initQueue(deze);
                }

                // The right arrow skips the rest of the countdown and goes straight to the sixth
                // exercise.
                loadFragment(new M6());
            }
        });

        ImageView img = rootView.findViewById(R.id.continuar);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved remainder; for example, pausing at 3200 ms left gives a
                // 3200 ms countdown.
                long countDownTime = timeRemaining;

                // This resumed countdown ends by loading M6 only, without the whistle or the
                // spoken exercise name.
                new CountDownTimer(countDownTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza el valor del TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el valor del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Initial countdown, started immediately with a tick interval of 100.
        new CountDownTimer(countDownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza el valor del TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el valor del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle plays unless "pito" is stored as false, since the default is true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String exreStart = ejercicioName;
                    ttsManager.initQueue(exreStart);
                }

                // Clears any leftover value from the final tick before the next screen replaces
                // this one.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; the countdown is not resumed here.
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
        // Backgrounding the fragment pauses the countdown, and the user must press continue to
        // restart it.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() is used unchecked; this view is
        // replaced in content_main by the given screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
