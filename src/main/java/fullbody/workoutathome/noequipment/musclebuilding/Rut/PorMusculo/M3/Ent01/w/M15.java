/*
 * Shows the closing timed exercise of this set, read from M3_1Activity's ejercicio15, desc15,
 * gif15 and video15 fields. It displays the name and GIF, counts timeSerie seconds down on a label
 * and a progress bar, and at zero marks the end and hands over to MFinal. Pause, continue, info
 * and left share the isPaused, isCanceled and timeRemaining fields with the countdown, which
 * cancels itself on the first tick that sees a flag raised. Continue restarts counting with a new
 * timer seeded from timeRemaining. The right button is hidden, and every fragment change goes
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.exercise.MFinal;

public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Polled by each tick alongside isCanceled; either being true makes the timer cancel itself on
     * that tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last active tick, used as the length of the timer continue
     * starts.
     */
    private long timeRemaining  = 0;
    String gif, ejercicio, desc;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Unlike the other screens there is no ejercicioNext to read, because the finish path
        // announces the end instead of a following exercise.
        ejercicio = M3_1Activity.ejercicio15;
        desc = M3_1Activity.desc15;
        gif = M3_1Activity.gif15;
        video = M3_1Activity.video15;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(M15.this).load(gif).into(gifImageView);

        // Copies fixed at view creation for the info handler's intent extras.
        String titlex = ejercicio;
        String descx = desc;
        String gifx = gif;
        String videox = video;

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout imageView13 = (LinearLayout) view.findViewById(R.id.info);
        imageView13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // While the detail activity is shown the countdown cancels itself, and it stays
                // stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titlex);
                intent.putExtra("desc", descx);
                intent.putExtra("gif", gifx);
                intent.putExtra("video", videox);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Length in seconds; a non-integer string makes parseInt throw, and the value divides in
        // the progress formula, so it must be positive.
        duration = Integer.parseInt(M3_1Activity.timeSerie);

        ImageView imageView2 = (ImageView) view.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The previous timer is gone after cancelling, so a new one covers only what was
                // left, e.g. 5100 ms.
                long timeRemainingCopy = timeRemaining;

                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Mostrar el tiempo restante en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration*10)) ;
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    // Acciones cuando el botón es presionado
                    String msg = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, before any click can be
                    // delivered.
                    ttsManager.initQueue(msg);

                }
            }
        });

        ImageView imageView3 = (ImageView) view.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    // Acciones cuando el botón es presionado
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);

                }
                // The flag alone stops counting: the timer cancels on its next tick and
                // timeRemaining keeps the point to resume from.
                isPaused = true;
            }
        });

        ImageView imageView4 = (ImageView) view.findViewById(R.id.left);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before the swap so the old timer stops instead of running on behind
                // P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Acciones cuando el botón es presionado
                    String msg = getResources().getString(R.string.pausa);
                    String title = ejercicio;
                    ttsManager.initQueue(msg+title);

                }
                loadFragment(new P15());
            }
        });

        ImageView imageView5 = (ImageView) view.findViewById(R.id.right);
        // With the right button gone, the only way forward from this screen is the countdown
        // reaching zero.
        imageView5.setVisibility(View.GONE);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager  = new TTSManager();
        ttsManager.init(getContext());

        // Inicializar el contador
        int val = (duration * 1000);

        // Starts the first countdown at duration*1000 ms; 20 seconds gives 20000 ms.
        new CountDownTimer(val, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Mostrar el tiempo restante en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration*10)) ;
                    // Bar value is remaining ms over duration*10: with duration 20 the divisor is
                    // 200, so 20000 ms shows 100, 10000 shows 50 and under 200 shows 0.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }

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
        // Detener el GIF
        gifImageView.stopAnimation();
        // Pausing here also stops the countdown when the screen is left; onStart brings back only
        // the animation.
        isPaused = true;
    }

    /**
     * Finish path for this screen: it empties the bar, shows the end text, freezes the GIF,
     * whistles and speaks the end string when pito and voz allow (both default to true), then
     * loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // Acciones a realizar cuando el reloj llega a cero
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.end);
            ttsManager.initQueue(msg);

        }
        loadFragment(new MFinal());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container's fragment; getActivity() is non-null only while
        // this fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
