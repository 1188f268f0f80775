/*
 * Drives the seventh timed exercise. It reads that exercise's data and the next exercise's name
 * from static fields of Time05Act, runs a countdown of Time05Act.timeSerie seconds, and swaps
 * itself out of R.id.content_main when the count reaches zero or an arrow is tapped. The pause,
 * info and arrow handlers and onPause stop the count only by setting the shared isPaused and
 * isCanceled flags; the timer notices them on its next tick and cancels itself. Continue then
 * builds a new timer from timeRemaining. Spoken prompts and the whistle are gated by the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.Time05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.pause.HiitPauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.pause.HiitPauseAfterFragment;

/**
 * One timed exercise screen of this set. It shows exercise seven and then hands over to HiitPauseAfterFragment, or to
 * HiitPauseFragment or HiitPauseAfterFragment when the user taps the arrows. All exercise data is read from static fields of
 * Time05Act.
 */
public class M7 extends Fragment {
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Built in onCreateView before the first countdown starts. The click handlers run only after
     * that, so they find it set.
     */
    private TTSManager ttsManager = null;

    /**
     * Seconds per series from Time05Act.timeSerie. It is used both for the first timer's length
     * and for scaling the progress bar.
     */
    private int duration;
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    /**
     * Shared stop signal. The handlers and onPause set it, and every tick of a running timer reads
     * it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow taps just before navigating away, and reset by continue. The tick
     * check treats it like isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds stored by the last tick that passed the flag check. It is 0 until
     * such a tick runs, and continue restarts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);
        ejercicio =Time05Act.ejercicio07;
        desc =Time05Act.desc07;
        gif =Time05Act.gif07; //URL del GIF
        video =Time05Act.video07;

        // Spoken after the pausa text when the countdown ends or the right arrow is tapped.
        ejercicioNext= Time05Act.ejercicio08;
        TextView textViewClase = view.findViewById(R.id.titulo);
        textViewClase.setText(ejercicio);


        // Glide fills this view from the gif field. Its animation is then started and stopped by
        // the lifecycle methods and the handlers.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured for the info listener, which passes them to DetailActCls under the keys
        // "titulo", "desc", "gif" and "video".
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels, so 100 is not adjusted for screen density.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayoutInfo = view.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer cancels itself on its next tick. Because onPause also sets isPaused,
                // returning from the detail screen does not resume the count; only continue does,
                // even though onStart restarts the GIF.
                isPaused = true;
                Intent intent = new Intent(getContext(),  DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException. A zero value would
        // make the progress division by duration * 10 divide by zero, so it must be positive.
        duration = Integer.parseInt(Time05Act.timeSerie);

        ImageView imageViewCont = view.findViewById(R.id.continuar);
        imageViewCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();

                isPaused = false;
                // Clearing both flags first lets the new timer's ticks pass the check and update
                // the views.
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // On a set flag, the tick cancels this timer and leaves the label, the bar
                        // and timeRemaining as they were, so resuming continues from the last
                        // shown value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Worked example: with duration 20 the divisor is 200, so 20000 ms
                            // gives 100, 10000 gives 50 and 199 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // 100% entre el tiempo total en segundos, para asegurar que la barra se actualice suavemente
                            progressBar.setProgress(progress);


                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // "voz" defaults to true, so the resume prompt is spoken unless the preference has
                // been turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pause sets only isPaused. That alone is enough for the tick check to cancel the
                // timer.
                isPaused = true;

            }
        });

        // Obtener referencia a los ImageViews
        ImageView imageViewLeft = view.findViewById(R.id.left);
        ImageView imageViewRight = view.findViewById(R.id.right);

        // Configurar OnClickListener para ImageViewLeft
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up before the replace, so the current timer stops on its next tick
                // and does not keep writing to the old views.
                isCanceled= true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ex = ejercicio;
                    // The pausa string and the name are concatenated directly, with no space added
                    // between them.
                    ttsManager.initQueue(text+ex);
                }

                // Left goes to HiitPauseFragment and speaks this exercise's own name.
                HiitPauseFragment fragment = new HiitPauseFragment();
                loadFragment(fragment);
            }
        });

        // Configurar OnClickListener para ImageViewRight
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right skips ahead to HiitPauseAfterFragment, the same target the countdown reaches when it ends.
                isPaused = true;
                isCanceled= true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Uses the next exercise's name, matching the prompt given when the countdown
                    // ends.
                    String ex = ejercicioNext;
                    ttsManager.initQueue(text+ex);
                }
                HiitPauseAfterFragment fragment = new HiitPauseAfterFragment();
                loadFragment(fragment);
            }
        });



        // The bar, the label and TTSManager are all assigned before the first timer starts, so
        // onTick and onCountdownFinish never find them unset.
        progressBar = view.findViewById(R.id.progressBar);
        // Invertir la progresión de la barra
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Computed as int seconds times 1000 and then widened. For example, 20 becomes 20000 ms.
        long durationInMillis = duration * 1000;
        // This first timer covers the whole series. Timers built by continue cover only what is
        // left.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated. For example, 19999 ms shows as 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // 100% entre el tiempo total en segundos, para asegurar que la barra se actualice suavemente
                    progressBar.setProgress(progress);


                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown begins as soon as the view is created.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start this just begins the GIF. After a pause it resumes the GIF, but the
        // count stays stopped until continue.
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
        // Marks the count paused whenever the fragment pauses, so any running timer cancels itself
        // on its next tick.
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero uncancelled. It zeroes the bar, sounds the optional
     * whistle and voice prompt, and moves to HiitPauseAfterFragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle, when on, sounds before the spoken prompt. Both keys default to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ex = ejercicioNext;
            ttsManager.initQueue(text+ex);
        }
        HiitPauseAfterFragment fragment = new HiitPauseAfterFragment();
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() supplies the FragmentManager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplaza el fragmento en un contenedor con identificador R.id.content_main
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Commit de la transacción para aplicar los cambios y cargar el nuevo fragmento en la actividad
        fragmentTransaction.commit();
    }

}
