/*
 * Runs the rest pause that comes before the fifth... no wait, this file reads the 04 fields. Shows
 * the rest pause before the exercise stored in the 04 fields of Dia02ActTime: it displays that
 * exercise's title and GIF and counts down Dia02ActTime.timePause seconds. The startup countdown,
 * the buttons and the lifecycle callbacks share isPaused, isCanceled and timeRemaining. Pausing
 * only raises a flag, and a running countdown cancels itself on its next tick. Continue starts a
 * new countdown from the saved remaining time. When a countdown ends, or an arrow is pressed,
 * loadFragment puts M4 or M3 in the content_main container in place of this fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {
    /**
     * Filled in onCreateView; ejercicio0Name is the name spoken when the left arrow is pressed.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed once; it is also the scale used to turn remaining
     * milliseconds into progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every tick of any running countdown reads isPaused and isCanceled, so setting either one
     * stops that countdown at its next tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick, which continue resumes from; it stays 0 until the
     * first tick runs.
     */
    private long timeRemaining=0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio03 names the exercise before this pause and is only spoken by the left arrow;
        // the 04 fields describe the exercise that comes next.
        ejercicio0Name = Dia02ActTime.ejercicio03;
        ejercicioName = Dia02ActTime.ejercicio04;
        ejercicioDesc = Dia02ActTime.desc04;
        ejercicioGif = Dia02ActTime.gif04;
        ejercicioVideo = Dia02ActTime.video04;

        TextView ejercicioTitulo = view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImagen = view.findViewById(R.id.ejer4);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);

        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels here, before the first layout pass, so it takes effect when
        // the view is first laid out.
        ejercicioImagen.getLayoutParams().height = 100;

        // The info listener reads these local copies, not the fields.
        final String ejercicioTitulo2 = ejercicioName;
        final String ejercicioDesc2 = ejercicioDesc;
        final String ejercicioGif2 = ejercicioGif;
        final String ejercicioVideo2 = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opening the details screen halts both the GIF and the
                                        // countdown; on return onStart restarts only the GIF, and
                                        // the countdown waits for continue.
                                        gifImageView.stopAnimation();
                                        isPaused = true;
                                        Intent intent = new Intent(getContext(), DetailActCls.class);
                                        intent.putExtra("titulo", ejercicioTitulo2);
                                        intent.putExtra("desc", ejercicioDesc2);
                                        intent.putExtra("gif", ejercicioGif2);
                                        intent.putExtra("video", ejercicioVideo2);
                                        startActivity(intent);
                                    }
                                });

        TextView timerText = view.findViewById(R.id.textPausa);
        timerText.setText(R.string.preparate);

        // "voz" (speech) and "pito" (whistle) are both read with a default of true, so they are on
        // unless the stored value is false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string, or parseInt throws NumberFormatException; it
        // must also be nonzero, because progress divides by duration * 10.
        duration = Integer.parseInt(Dia02ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation draws the bar mirrored, so it drains from the other end as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Milliseconds for the first countdown, e.g. timePause "30" gives 30000.
        final long duration2 = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; the flag makes it cancel itself on its next
                // tick, and timeRemaining keeps the last value for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speechInput = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speechInput);
                }
            }
        });

        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the running countdown
                // stops on its next tick.
                isCanceled = true; // set the cancellation flag


                if (sharedPref.getBoolean("voz", true)) {
                    String speechInput = ejercicio0Name;
                    ttsManager.initQueue(speechInput);
                }
                loadFragment(new M3());
            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // set the paused flag
                isCanceled = true; // set the cancellation flag


                if (sharedPref.getBoolean("voz", true)) {
                    String speechInput = ejercicioName;
                    ttsManager.initQueue(speechInput);
                }
                loadFragment(new M4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (sharedPref.getBoolean("voz", true)) {
                    String speechInput = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speechInput);
                }

                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining with a 100 ms tick argument; unlike the startup
                // timer, this timer's onFinish only moves on, with no whistle or speech.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha pausado o cancelado el Timer
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el timer y la barra de progreso solo si no se ha pausado ni cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percent of the pause still left. With duration 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {

                        loadFragment(new M4());
                    }
                }.start();

            }
        });

        // The startup countdown begins as soon as the view is created, with no user action.
        new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha pausado o cancelado el Timer
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el timer y la barra de progreso solo si no se ha pausado ni cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 and 4000 ms left, 4000 / 200 = 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String speechInput = ejercicioName;
                    ttsManager.initQueue(speechInput);
                }

                // The last tick leaves a nonzero value, so the bar is emptied explicitly before
                // moving on.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen freezes the countdown, and only the continue button starts it again.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() only schedules the replacement; the fragment swap runs on the main thread after
        // this call returns.
        fragmentTransaction.commit();
    }
}
