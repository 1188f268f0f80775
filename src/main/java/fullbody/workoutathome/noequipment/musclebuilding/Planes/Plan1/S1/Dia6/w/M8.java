package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen in the sequence, for slot 08. It counts down, supports pause and
 * resume, and moves to a rest screen when finished or skipped.
 */
public class M8 extends Fragment {
    String ejercicio,desc,gif,video,ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The slot-08 fields are read once. The slot-09 name is used only in the forward
        // announcement.
        ejercicio = Dia06ActTime.ejercicio08;
        desc = Dia06ActTime.desc08;
        gif = Dia06ActTime.gif08;
        video = Dia06ActTime.video08;
        ejercicioNext = Dia06ActTime.ejercicio09;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies allow the anonymous listener to pass the values to the detail screen.
        final String titu,des,g,v;
        titu=ejercicio;
        des=desc;
        g=gif;
        v=video;

        ImageView imageView1 = view.findViewById(R.id.ejer8);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams lp1 = imageView1.getLayoutParams();
        lp1.height = 100;

        LinearLayout linyout = view.findViewById(R.id.info);
        linyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown, and only continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The series length is in seconds. parseInt throws on any non-integer text.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continue builds a new timer from timeRemaining. The previous timer ended itself
                // on a flagged tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar desde el tiempo pausado
                long tiempoReanudar = timeRemaining;

                // Iniciar el temporizador con el tiempo restante
                new CountDownTimer(tiempoReanudar, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked once per 100 ms tick, so pausing takes effect on
                        // the next tick.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is a percentage of the full series. For example, with a
                            // duration of 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está en pausa o cancelado, detener el contador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterText);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // This ensures the running timer cancels itself rather than triggering onFinish
                // after navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String comienzaText = getResources().getString(R.string.pausa);
                    // Back announces this exercise and opens the rest screen that precedes it.
                    String newActivityName = ejercicio;
                    String comienzaTextWithActivityName = comienzaText + newActivityName;
                    ttsManager.initQueue(comienzaTextWithActivityName);
                }
                P8 fragment = new P8();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String comienzaText = getResources().getString(R.string.pausa);
                    // Forward announces the next exercise and opens its rest screen.
                    String newActivityName = ejercicioNext;
                    String comienzaTextWithActivityName = comienzaText + newActivityName;
                    ttsManager.initQueue(comienzaTextWithActivityName);
                }
                P9 fragment = new P9();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the shrinking percentage drain in the reverse direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está en pausa o cancelado, detener el contador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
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
        // Leaving the screen halts the countdown at its next tick, and there is no automatic
        // resume.
        isPaused=true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle defaults to on unless "pito" is set to false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String comienzaText = getResources().getString(R.string.pausa);
            String newActivityName = ejercicioNext;
            String comienzaTextWithActivityName = comienzaText + newActivityName;
            ttsManager.initQueue(comienzaTextWithActivityName);
        }
        // Natural completion always moves on to the rest screen before slot 09.
        Fragment newFragment = new P9();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // This needs an attached activity. It swaps the single screen held in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
