/*
 * Runs the timed set for exercise 15, the last one, which has no next exercise: onCreateView
 * copies its name, description, GIF and video from M7_3Activity, shows them, hides the right
 * button and starts a countdown of M7_3Activity.timeSerie seconds. Each unpaused tick writes the
 * label, the bar and timeRemaining. The handlers and onPause stop the countdown only through the
 * isPaused and isCanceled flags, which the timer checks on its next tick. When a countdown
 * completes, onCountdownFinish shows and speaks the end text, then loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p.P15;

public class M15 extends Fragment {
    /**
     * There is no ejercicioNext field here, because no exercise follows this one.
     */
    String ejercicio, desc, gif, video;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * A running countdown is stopped only through these flags, since no timer is held in a field.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    /**
     * Milliseconds left from the last unpaused tick. Continue resumes from here, and the value is
     * 0 before any tick.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Datos del ejercicio actual
        ejercicio = M7_3Activity.ejercicio15;
        desc = M7_3Activity.desc15;
        gif = M7_3Activity.gif15;
        video = M7_3Activity.video15;

        //Datos para la pantalla de detalle
        final String title = ejercicio;
        final String des = desc;
        final String url = gif;
        final String video = M15.this.video;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView iconEjer = view.findViewById(R.id.ejer15);

        iconEjer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = iconEjer.getLayoutParams();
        // Sets the icon height in pixels on the view's own LayoutParams object.
        params.height = 100;


        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The detail screen pauses the set, and only continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", des);
                intent.putExtra("gif", url);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Duracion del tiempo de una serie
        duration = Integer.parseInt(M7_3Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared first, so the new timer is not cancelled on its first
                // tick.
                isCanceled = false;

                // Iniciar el temporizador con el tiempo restante
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For duration 40, 40000 ms yields 40000 / 400 = 100 and 10000 ms
                            // yields 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume sound plays unless "voz" is stored as false; the preference defaults
                // to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                // Setting the flag is enough: the timer cancels itself on its next tick, and
                // timeRemaining holds the last running value.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // isCanceled makes the old timer stop on its next tick once P15 has replaced this
                // fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The pausa text and the name are joined directly, with no separator.
                    ttsManager.initQueue(pau + eje);
                }

                Fragment fr = new P15();
                loadFragment(fr);
            }
        });

        // Ultimo ejercicio: no hay siguiente
        ImageView right = view.findViewById(R.id.right);
        // GONE also removes the button from layout, so it takes no space and cannot be clicked.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the other side as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // It is set before any handler or onCountdownFinish can run, since those run after
        // onCreateView returns.
        ttsManager.init(getContext());

        // 40 seconds gives 40000 ms. The product is int, so it overflows above about 2147483
        // seconds.
        int millisInFuture = duration * 1000;
        int countDownInterval = 100;

        // Temporizador de la serie, con un aviso cada 100 ms
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division: 39999 ms shows 39, and the last second reads 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
                else {
                    // Si está en pausa o cancelado, cancelar el temporizador
                    this.cancel();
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
        // Only the GIF resumes; isPaused stays set, so the timer waits for continue.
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
        // Any move away from the screen pauses the set through the flag the timer checks.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Unlike the earlier exercises, the label is replaced with the end text and the GIF is
        // stopped before leaving.
        progressBar.setProgress(0);

        textView.setText(R.string.end);
        gifImageView.stopAnimation();


        // The whistle follows "pito", which defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the end text instead of a next exercise name, since there is none.
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }

        // MFinal replaces this fragment in content_main through loadFragment.
        Fragment fr = new MFinal();
        loadFragment(fr);
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, because getActivity() supplies the FragmentManager. replace
        // removes the fragment currently in content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
