/*
 * Runs one timed exercise step. It shows the first exercise's title and GIF from Dia28, counts
 * down Dia28.timeSerie seconds on a label and a progress bar, then replaces itself with a P2
 * fragment in the activity's content_main container. Stopping is cooperative: the pause, back,
 * next and lifecycle paths only set isPaused or isCanceled, and the next tick sees the flag and
 * calls cancel(). timeRemaining keeps the last unpaused tick, so the continue button can build a
 * fresh timer from that point. Speech goes through TTSManager and the whistle through SoundPool,
 * gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P2;

public class M1 extends Fragment {

    /**
     * Created near the end of onCreateView. The click handlers that use it can only run after
     * onCreateView has returned, by which time it exists.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Whole seconds parsed from Dia28.timeSerie. It must be positive, because every tick divides
     * by duration * 10.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;

    /**
     * Milliseconds left at the last unpaused tick. Continue restarts from this value, not from the
     * full duration.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // ejercicioNext is used only in spoken announcements of what comes next.
        ejercicio = Dia28.ejercicio01;
        desc = Dia28.desc01;
        gif = Dia28.gif01;
        video = Dia28.video01;
        ejercicioNext = Dia28.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies are the values the info handler passes to DetailActCls as the
        // "titulo", "desc", "gif" and "video" extras.
        final String titulo_ = ejercicio;
        final String desc_ = desc;
        final String gif_ = gif;
        final String video_ = video;

        ImageView tool01 = view.findViewById(R.id.ejer1);
        tool01.setImageResource(R.drawable.ic_tool_8);
        // The height is a raw pixel value rather than dp, so the icon's on-screen size varies with
        // screen density.
        tool01.getLayoutParams().height = 100;
        tool01.getLayoutParams().height = 100;

        LinearLayout info01 = view.findViewById(R.id.info);
        info01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen sets isPaused, which stops the countdown. Coming back
                // does not resume it; only continue does.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_);
                intent.putExtra("desc", desc_);
                intent.putExtra("gif", gif_);
                intent.putExtra("video", video_);
                startActivity(intent);
            }
        });
        /**
         * CONFIGS
         */
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(Dia28.timeSerie);

        /**
         * BOTON CONTINUAR
         */
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each press builds a new timer starting from timeRemaining rather than from the
                // full duration.
                long millisInFuture = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100)  {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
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
                countDownTimer.start();

                // getBoolean defaults to true, so speech stays on until "voz" is stored as false.
                if (sharedPref.getBoolean("voz",true)){
                    String text01 = getResources().getString(R.string.sn_weiter);
                    String text02 = text01;
                    ttsManager.initQueue(text02);
                }

            }
        });
        /**
         * BOTON PAUSA
         */
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only sets the flag. The running timer cancels on its next tick, and timeRemaining
        // keeps the last unpaused value for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String text01 = getResources().getString(R.string.sn_pause);
                    String text02 = text01;
                    ttsManager.initQueue(text02);
                }

                isPaused = true;
            }
        });
        /**
         * BOTON ATRAS
         */
        ImageView btnAtras = view.findViewById(R.id.left);
        // The back arrow behaves the same as pause: it stops the GIF, speaks the pause string and
        // sets isPaused.
        btnAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String text01 = getResources().getString(R.string.sn_pause);
                    String text02 = text01;
                    ttsManager.initQueue(text02);
                }

                isPaused = true;

            }
        });
        /**
         * BOTON SIGUIENTE
         */
        ImageView btnSiguiente = view.findViewById(R.id.right);
        btnSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick instead of
                // counting on to onCountdownFinish. Unlike that path, no whistle plays and the bar
                // is not zeroed.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text01 = getResources().getString(R.string.pausa);
                    String text02 = text01 + ejercicioNext;
                    ttsManager.initQueue(text02);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the shrinking progress value drain toward the opposite
        // side from the default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Worked example: with duration 30, the timer is built with 30000 ms.
        long millisInFuture = duration * 1000; // Convertir la duración a milisegundos

        // This first timer starts as soon as the view is built, so the exercise begins without any
        // press.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100)  {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30, a tick at 15000 ms left gives 15000 / 300 = 50, so
                    // progress runs from 100 at the start down toward 0. The label shows 15000 /
                    // 1000 = 15, and integer division keeps 15999 at 15 as well.
                    int progress = (int) (millisUntilFinished / (duration * 10));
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
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF; the countdown stays as the flags left it.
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
        gifImageView.stopAnimation(); // pause the GIF animation when the fragment is paused
        // Any pause of the fragment, including leaving for DetailActCls, sets isPaused. The timer
        // then cancels on its next tick, and only continue starts it again.
        isPaused = true;
    }

    /**
     * End step of the countdown: zero the bar, whistle if "pito" is on, announce the pausa string
     * plus the next exercise name if "voz" is on, then hand over to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)){
            String text01 = getResources().getString(R.string.pausa);
            String text02 = text01 + ejercicioNext;
            ttsManager.initQueue(text02);
        }

        Fragment fragment = new P2();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's manager and the same content_main container as
        // ActivityFrags.loadFragment, so P2 replaces this fragment in place. The fragment must
        // still be attached, because getActivity() is null otherwise.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
