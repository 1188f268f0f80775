/*
 * Shows a rest countdown before exercise twelve of the set held in static fields of M03Act, then
 * hands over to M12. onCreateView reads the name, description, GIF and video from M03Act, parses
 * M03Act.timePause as seconds and starts a timer. Each tick updates the seconds label and progress
 * bar and stores the time left in timeRemaining. The pause, info, left and right handlers only set
 * isPaused or isCanceled, and the running timer sees the flag on its next tick and cancels itself.
 * Continuar clears the flags and starts a fresh timer from timeRemaining, while the arrows and the
 * timer endings replace the fragment through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w.M12;

public class P12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from M03Act.timePause; it also scales the progress value.
     */
    private int duration;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * isPaused and isCanceled are checked on every tick of both timers; either one true makes the
     * running timer cancel itself, so setting them is how the handlers stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. It is set only in the onTick methods, and
     * continuar restarts from it.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data comes from static fields of M03Act, so they must be filled before this
        // view is created.
        ejercicio0Name = M03Act.ejercicio11;
        ejercicioName = M03Act.ejercicio12;
        ejercicioDesc = M03Act.desc12;
        ejercicioGif = M03Act.gif12;
        ejercicioVideo = M03Act.video12;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot (ejer12) in the progress row: the icon is tinted red and its
        // layout params get a height of 100 pixels.
        ImageView figure1 = rootView.findViewById(R.id.ejer12);
        figure1.setImageResource(R.drawable.ic_ejercicios);
        figure1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = figure1.getLayoutParams();
        params.height = 100;

        // Local copies so the anonymous info listener can capture effectively final values.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused so the countdown cancels on its next tick while
                // the detail screen is open; onStart restarts the GIF on return, but the countdown
                // waits for continuar.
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

        //text antes del timer
        TextView txtPausa = rootView.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // Default preferences hold the "voz" (voice) and "pito" (whistle) switches, and both count
        // as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here, before any view is returned.
        duration = Integer.parseInt(M03Act.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives 1000 * 30 = 30000 ms; the product is an int, widened
        // to long afterwards.
        long COUNTDOWN_TIME = 1000 * this.duration;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing does not cancel the timer directly: the next tick sees isPaused and
                // cancels it, so timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();

                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt_voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt_voz);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before switching so this fragment's timer cancels itself
                // instead of later firing onFinish and loading M12 over M11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz_prevExer = ejercicio0Name;
                    ttsManager.initQueue(voz_prevExer);
                }
                Fragment newFragment = new M11();
                loadFragment(newFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead speaks the upcoming exercise name and loads M12 at once; the
                // flags stop this fragment's timer.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz_nextExer = ejercicioName;
                    ttsManager.initQueue(voz_nextExer);
                }
                Fragment newFragment = new M12();
                loadFragment(newFragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txt_voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt_voz);
                }

                gifImageView.startAnimation();

                // Clears both flags and starts a new timer over timeRemaining; the earlier timer
                // stopped itself on the tick after the pause.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest left: with duration 30 and 15000 ms left,
                            // 15000 / (30 * 10) = 50, and at the start it is 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown loads M12 straight away when it ends, without the
                        // whistle and voice of the first timer's onFinish.
                        Fragment newFragment = new M12();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, over the full rest, with a 100
        // ms tick interval.
        new CountDownTimer(COUNTDOWN_TIME, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // At the end: optional whistle, optional voice of the next exercise name, bar set
                // to 0, then M12 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voz_nextExer = ejercicioName;
                    ttsManager.initQueue(voz_nextExer);
                }
                progressBar.setProgress(0);
                Fragment newFragment = new M12();
                loadFragment(newFragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop only drive the GIF; the countdown is controlled by the flags.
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
        // Leaving the screen sets isPaused, so the timer cancels on its next tick and stays
        // stopped after return until continuar is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main. The transaction is not added to the back stack, so
        // Back does not undo it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
