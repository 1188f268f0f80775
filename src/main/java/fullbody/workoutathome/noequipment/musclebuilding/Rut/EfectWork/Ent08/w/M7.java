/*
 * Runs one timed exercise screen: it shows the title and GIF from the Ent08Act statics
 * ejercicio07, desc07, gif07 and video07, and counts down Ent08Act.timeSerie seconds on a label
 * and a progress bar. The first timer and any resume timer share isPaused, isCanceled and
 * timeRemaining. Pause, info, left, right and onPause set one or both flags, the next tick then
 * cancels its timer, and timeRemaining keeps the last shown value for continue. When the count
 * ends, or left or right is tapped, a phrase may be spoken through TTSManager and the fragment
 * replaces itself in content_main with P7 or P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p.P8;

public class M7 extends Fragment {
    private TextView textView;
    /**
     * Copied from Ent08Act statics on each view creation; ejercicioNext is the name announced by
     * the right button and by the finished countdown.
     */
    String ejercicio, desc, gif, video,ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * A tick that finds this true cancels its own timer instead of updating the display, so a
     * pause takes effect on the next tick rather than instantly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; continue starts a fresh timer
     * from this value.
     */
    private long timeRemaining = 0;
    private int duration;
    private GifImageView gifImageView;

    public M7() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent08Act.ejercicio07;
        desc = Ent08Act.desc07;
        gif = Ent08Act.gif07;
        video = Ent08Act.video07;
        ejercicioNext = Ent08Act.ejercicio08;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final locals fix the values the info listener sends, even if the fields are reassigned
        // later.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Llama al metodo stopAnimation del GifImageView
                gifImageView.stopAnimation();
                // Besides freezing the GIF, this flag makes the running countdown cancel at its
                // next tick while the detail screen is open; only continue restarts it.
                isPaused = true;
                // Lanza la actividad de detalle del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Envía los datos del ejercicio como extras al Intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Supplies the boolean voz and pito switches read below; both count as true when the key
        // is unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, aborting view creation.
        duration = Integer.parseInt(Ent08Act.timeSerie);

        ImageView continuarImageView = (ImageView) view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer exists, so its first tick is not
                // cancelled by a stale pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Example: paused at 12,300 ms left, the new timer counts down from 12,300; the
                // cancelled timer is never reused.
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 100 down to 0: with duration 30 the divisor
                            // is 300, so 30,000 ms gives 100, 15,000 ms gives 50 and the label
                            // shows 15.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag reaches this branch, and the timer cancels itself here;
                            // timeRemaining is not touched.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Anunciar por voz que se continúa
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(phrase);
                }
            }
        });

        ImageView pausaImageView = (ImageView) view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the GIF and sets isPaused; the timer stops at its next tick,
                // keeping timeRemaining for continue.
                gifImageView.stopAnimation();
                // Anunciar la pausa por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String phrase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(phrase);
                }
                isPaused = true;
            }
        });

        ImageView leftImageView = (ImageView) view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la cuenta regresiva
                isPaused = true;
                // Cancelar la cuenta regresiva
                isCanceled = true;

                // Anunciar por voz la pausa y el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa string is joined directly to this screen's exercise name, with no
                    // separator, before moving to P7.
                    String phrase = getResources().getString(R.string.pausa);
                    String goodText = ejercicio;
                    ttsManager.initQueue(phrase + goodText);
                }

                // Cargar el nuevo fragmento utilizando el método loadFragment()
                loadFragment(new P7());
            }
        });


        ImageView rightImageView = (ImageView) view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la cuenta regresiva
                isPaused = true;
                // Cancelar la cuenta regresiva
                isCanceled = true;

                // Anunciar por voz la pausa y el nombre del siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise and goes to P8, the same target as a finished
                    // countdown.
                    String phrase = getResources().getString(R.string.pausa);
                    String goodText = ejercicioNext;
                    ttsManager.initQueue(phrase + goodText);
                }

                // Cargar el nuevo fragmento utilizando el método loadFragment()
                loadFragment(new P8());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so the shrinking progress value empties it from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One TTSManager per view creation; every listener and onCountdownFinish speak through
        // this instance, which exists before any click or tick can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalDuration = duration * 1000;
        // The first countdown starts as soon as the view is built; its tick body matches the
        // continue timer so both keep timeRemaining in step.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused stays as onPause left it, so the countdown waits for
        // continue.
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
        // Leaving the screen also pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * End of the count: zeroes the bar, then the whistle and the voice are each gated by their own
     * preference, and finally P8 replaces this screen.
     */
    private void onCountdownFinish() {
        // Establecer el progreso a cero
        progressBar.setProgress(0);
        // Tocar el silbato si está activado en las preferencias
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar por voz la pausa y el nombre del siguiente ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String phrase = getResources().getString(R.string.pausa);
            String goodText = ejercicioNext;
            ttsManager.initQueue(phrase + goodText);
        }

// Cargar el nuevo fragmento utilizando el método loadFragment()
        loadFragment(new P8());
    }

    /**
     * Replaces whatever is in content_main using the host activity's support FragmentManager;
     * nothing is added to the back stack, and commit schedules the change rather than running it
     * at once.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager de la actividad
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Crear un FragmentTransaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplazar el fragmento actual con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Confirmar el FragmentTransaction
        fragmentTransaction.commit();
    }

}
