/*
 * Runs one timed exercise screen. It reads this exercise's title, description, GIF and video, plus
 * the next exercise's title, from the static index-13 and index-14 fields of Dia22, shows them,
 * and starts a countdown of Dia22.timeSerie seconds as soon as the view is built. The two
 * CountDownTimer instances share isPaused, isCanceled and timeRemaining. Buttons and onPause only
 * set flags, each timer cancels itself on its next tick when it sees one, and continuar starts a
 * new timer from the last recorded remaining time. When a timer finishes, onCountdownFinish
 * optionally whistles and speaks, then replaces this fragment with P14. The left and right buttons
 * jump to P13 or P14 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by info, pausa, left, right and onPause. Each running timer checks it on every tick and
     * stops itself, so nothing cancels a timer directly.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right just before navigating away, so a timer still running here stops
     * on its next tick instead of counting on after the fragment is replaced. continuar clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. continuar builds its new timer from
     * this value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in whole seconds. Dia22.timeSerie must hold a positive integer: parseInt
     * throws on non-numeric text, and the progress formula divides by duration*10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Package-private copies of this exercise's Dia22 data. Only the title of the following
     * exercise is kept, because it is needed solely for the spoken announcement.
     */
    String ejercicioNext, ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia22.ejercicio13;
        desc = Dia22.desc13;
        gif = Dia22.gif13;
        video = Dia22.video13;
        ejercicioNext = Dia22.ejercicio14;

        //nombre de ejercicio actual
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //render gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source held in gif into the GifImageView. onStart and onStop then
        // start and stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final local copies, so the anonymous info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        //imagen de ejercicio actual
        ImageView i = view.findViewById(R.id.ejer13);
        i.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams iParam = i.getLayoutParams();
        // Sets the exercise icon to 100 pixels high. The view is not attached yet, so the new
        // height takes effect at its first layout.
        iParam.height = 100;

        //info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details also pauses the countdown. On return, onStart restarts the
                // GIF but not the timer, which waits for continuar.
                isPaused = true;

                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                mIntent.putExtra("titulo", titu);
                mIntent.putExtra("desc", des);
                mIntent.putExtra("gif", g);
                mIntent.putExtra("video", v);
                startActivity(mIntent);
            }
        });

        // Speech ('voz') and whistle ('pito') default to true, so they stay on unless the
        // preference is explicitly false. The statement below parses the exercise length.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //duración de ejercicio en segundos
        duration = Integer.parseInt(Dia22.timeSerie);

        //Ímagen de continuar - ejecura cuenta atrás de ejercicio
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would see the old flags and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //cuenta atrás de ejercicio - al finalizar inicia cuenta atrás de pausa
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only a tick that is neither paused nor canceled updates the display and
                        // timeRemaining, so the resume point is always the last value actually
                        // shown.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100. For duration 30, duration*10 is
                            // 300, so 30000 ms gives 100, 15000 ms gives 50 and 299 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is where a pause or cancel actually stops the timer: on the
                            // first tick after a flag is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but before any click can
                    // arrive, so it exists here.
                    ttsManager.initQueue(mText);
                }
            }
        });

        //Ímagen - pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);
                }

                // The running timer halts on its next tick. timeRemaining keeps its last value for
                // continuar.
                isPaused = true;
            }
        });

        //imágen izquierda - vuelve a la pausa del ejercicio actual
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop this fragment's timer before the screen is replaced, so it does
                // not go on toward onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    // Speaks the pause string joined directly to the current exercise title, with
                    // no separator added.
                    ttsManager.initQueue(pausa + ejercicio);
                }

                loadFragment(new P13());
            }
        });

        //imagen derecha - siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    // Announces the next exercise and then moves to P14, the same target
                    // onCountdownFinish uses. Skipping and finishing therefore lead to the same
                    // screen.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                loadFragment(new P14());
            }
        });

        //progrees bar - cuenta atrás
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it drains from the opposite end as the value
        // falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, since both the listeners and onCountdownFinish
        // call ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //cuenta atrás - al finalizar llama método
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The first run starts at duration*1000 ms (30 seconds gives 30000) with a 100 ms tick,
        // without waiting for continuar.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts the GIF whenever the fragment becomes visible again, for example after
        // DetailActCls closes. The paused timer is left as it is.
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

        // Leaving the foreground pauses the countdown. It resumes only through continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick's value is not guaranteed to be 0, so the bar is emptied explicitly.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa + ejercicioNext);
        }

        // Moves on to P14, the same transition as the right button.
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached. The
        // replacement is not added to the back stack, and commit schedules it rather than running
        // it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
