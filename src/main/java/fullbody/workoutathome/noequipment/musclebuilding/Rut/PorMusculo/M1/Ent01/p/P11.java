/*
 * Shows the rest period before the ejercicio11 entry of M1_1Activity: its title and GIF, plus a
 * countdown of timePause seconds. When the countdown ends it whistles, speaks the name and swaps
 * itself for M11. Handlers, lifecycle callbacks and every timer started here share isPaused and
 * isCanceled. Any timer sees these flags on its next tick and cancels itself, while timeRemaining
 * holds the last displayed time for the continue button. The left arrow returns to M10, the right
 * arrow skips to M11, and the info panel pauses the countdown and opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M11;

public class P11 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Raised by pausa, info, the arrows and onPause; a running timer cancels on its next 100 ms
     * tick once it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows and lowered by continuar; it cancels the timer in the same way.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each uninterrupted tick. Before the first tick it is 0, and continuing then
     * starts a timer of zero length.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These statics of M1_1Activity must already be filled when this fragment is created. The
        // previous entry's name, ejercicio10, is kept for the left arrow's speech.
        ejercicio0Name = M1_1Activity.ejercicio10;
        ejercicioName = M1_1Activity.ejercicio11;
        ejercicioDesc = M1_1Activity.desc11;
        ejercicioGif = M1_1Activity.gif11;
        ejercicioVideo = M1_1Activity.video11;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The height of 100 is in pixels and is set on the params before first layout, so no extra
        // layout request is needed here.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int amount = 100;
        params.height = amount;

        // Current values copied for the info listener, which passes them to DetailActCls as
        // extras.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detenemos la animación del GIF
                gifImageView.stopAnimation();
                // Pausing stops the countdown so it cannot run out and replace this fragment
                // behind the detail screen. The user resumes with continuar.
                isPaused = true;

                // Iniciamos la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Setup countdown timer
        duration = Integer.parseInt(M1_1Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar empty toward the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Setup text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 15 gives 15000 ms for the first timer.
        long totalTimeCountInMilliseconds = duration * 1000;

        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts are skipped only when "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the running timer, so it cannot later load M11 on top
                // of the M10 that replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M10());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());

            }
        });

        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Start the new CountDownTimer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The first timer has already cancelled itself, so a new one starts from the saved
                // time. Its onFinish loads M11 directly, without the whistle or the spoken name.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        new CountDownTimer(totalTimeCountInMilliseconds, 100) {
            @Override
            public void onTick(long l) {
                // Once a flag is raised the timer cancels itself, and timeRemaining keeps the last
                // value shown.
                if (isPaused || isCanceled) {
                    cancel(); // Pausa el timer
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    // Remaining time mapped to 0 to 100. For example, with duration 20, l = 15000
                    // gives 15000 / 200 = 75.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // The whistle is skipped only when "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown waits for continuar.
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
        // Leaving the foreground, for example to DetailActCls, stops the countdown through the
        // shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while attached. The replace swaps out
        // whatever currently fills content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
