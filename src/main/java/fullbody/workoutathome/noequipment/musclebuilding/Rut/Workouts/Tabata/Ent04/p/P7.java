package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.Tabata04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.w.M7;

/**
 * Rest screen shown before the seventh exercise. It counts down the pause, then replaces itself with
 * M7. The arrows jump back to M6 or ahead to M7.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused=false;
    private boolean isCanceled=false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // The previous exercise's name is kept only so the back arrow can announce it.
        ejercicio0Name=Tabata04Act.ejercicio06;
        ejercicioName=Tabata04Act.ejercicio07;
        ejercicioDesc=Tabata04Act.desc07;
        ejercicioGif=Tabata04Act.gif07;
        ejercicioVideo=Tabata04Act.video07;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView  ejerImageView = view.findViewById(R.id.ejer7);
        ejerImageView.setImageResource(R.drawable.ic_ejercicios);
        ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImageView.getLayoutParams().height = 100;

        // Final copies, so the detail-screen listener below can capture them.
        final String title=ejercicioName;
        final String desc=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;
        LinearLayout infoLinear = view.findViewById(R.id.info);
        infoLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause flag is set so the countdown cancels itself on its next tick while the
                // detail screen is open.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent( getContext(), DetailActCls.class);
                myIntent.putExtra("titulo",title );
                myIntent.putExtra("desc",desc );
                myIntent.putExtra("gif",gif );
                myIntent.putExtra("video",video );
                startActivity(myIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is a whole number of seconds stored as text. A non-numeric value throws here.
        // It must also be non-zero, because it is the divisor in every progress update.
        duration = Integer.parseInt(Tabata04Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned half a turn so its shrinking progress drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, for example 20 becomes 20000.
        int a= duration*1000;
        long durationMillis = (long) a;

        ImageView pausaImg = view.findViewById(R.id.pausa);
        pausaImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only raises the flag. The running timer cancels itself on its next tick,
                // and timeRemaining keeps the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                // Both flags stop the current timer before the fragment is swapped, so it cannot
                // fire onFinish and load M7 afterwards.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M6());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                // Resuming starts a new timer from timeRemaining rather than restarting the old
                // one. Both flags are cleared, or the new timer would cancel on its first tick.
                isPaused =false;
                isCanceled=false;
                CountDownTimer cuentaAtras = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused & !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full pause still left: millis / (seconds * 10).
                            // With 20 s total and 5000 ms left, 5000 / 200 = 25.
                            int valor=(int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(valor);
                            timeRemaining = millisUntilFinished;
                        }else cancel();
                    }
                    @Override
                    public void onFinish() {
                        // The resumed timer goes straight to M7 without the whistle or the spoken
                        // name.
                        loadFragment(new M7());
                    }
                };cuentaAtras.start();

            }
        });

        // Cuenta regresiva de la pausa con un intervalo de 100 milisegundos
        CountDownTimer cuentaAtras = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Any pause or cancel stops this timer for good; only the continue button brings
                // the countdown back.
                if (!isPaused & !isCanceled) {
                    // Este método se llama cada vez que se completa un intervalo de tiempo
                    // Actualizamos la UI con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int valor=(int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(valor);
                    // This is updated only on running ticks, so a resume continues from the last
                    // visible value.
                    timeRemaining= millisUntilFinished;
                }else cancel();
            }
            @Override
            public void onFinish() {

                // Both cues default to on when the setting has never been stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                // The bar is emptied explicitly, because the last tick can land up to 100 ms
                // before the end.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }; cuentaAtras.start();
        return  view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation comes back on start. The countdown stays paused until the continue
        // button is pressed.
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
        // Leaving the screen pauses the countdown, the same as the pause button.
        isPaused = true;
    }
    /**
     * This swaps the fragment in content_main without adding to the back stack, so Back does not
     * return to this pause.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
