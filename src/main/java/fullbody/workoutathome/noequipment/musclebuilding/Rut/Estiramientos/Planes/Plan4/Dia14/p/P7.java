/*
 * Runs the pre-exercise pause for the entry Dia14 stores in its 07 fields, showing that exercise's
 * title and gif with info, pause, continue, left and right controls. A countdown of
 * Dia14.timePause seconds refreshes the seconds text and progress bar every 100 ms. At zero it may
 * whistle and speak the exercise name, then replaces this fragment with M7. The fields isPaused,
 * isCanceled and timeRemaining are shared by the click handlers, onPause and the active timer. A
 * set flag makes the timer cancel itself at its next tick, and continue launches a new timer from
 * the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M7;

public class P7 extends Fragment {

    /**
     * A field rather than a local so handlers and lifecycle callbacks can stop and start the
     * animation.
     */
    private GifImageView gifImageView;

    /**
     * Dia14's 06 name, used only as the announcement when the left control returns to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Written true by pause, info, left, right and onPause; the continue handler is the only place
     * that resets it.
     */
    private boolean isPaused = false;
    /**
     * Marks that left or right is replacing this fragment, so the live timer quits on its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent unpaused tick; the continue handler restarts
     * from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from the Dia14 statics whenever the view is created; later changes to them are
        // not seen here.
        ejercicio0Name = Dia14.ejercicio06;
        ejercicioName = Dia14.ejercicio07;
        ejercicioDesc = Dia14.desc07;
        ejercicioGif = Dia14.gif07;
        ejercicioVideo = Dia14.video07;

        TextView  titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        // Glide loads the ejercicioGif value into gifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImg = (ImageView) view.findViewById(R.id.ejer7);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN tint paints the whole icon shape in color_rojo_dark.
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height set on the current layout params before the first layout, so that pass
        // applies it.
        ejercicioImg.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The countdown is paused before the detail activity opens and is not resumed on
                // return; only continue clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Exercise data is passed to DetailActCls as extras keyed "titulo", "desc", "gif"
                // and "video".
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView  textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Missing "voz" or "pito" entries read as true here, enabling speech and whistle by
        // default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string, before either timer
        // exists.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The progress bar is turned 180 degrees, so it is drawn flipped end to end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Establecer la duración total del contador en milisegundos
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not cancelled directly; it notices the flag on its next tick, and
                // timeRemaining keeps its last running value.
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)){
                    String pausa_text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa_text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first means the countdown quits at its next tick rather than
                // touching this fragment's views after replacement.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    // The announcement on going back is the 06 name, not this screen's exercise.
                    String pos = ejercicio0Name;
                    ttsManager.initQueue(pos);
                }

                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving forward halts the countdown the same way and speaks this screen's
                // exercise name before loading M7.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String pos = ejercicioName;
                    ttsManager.initQueue(pos);
                }

                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)){
                    String continuar_text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar_text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining. Its onFinish loads M7 without the whistle or
                // announcement that the first timer gives.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView y el ProgressBar en cada tick
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the pause in percent: with duration 20, 5000 ms
                            // left gives 5000 / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer; a new one appears only when continue is tapped.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Crear un nuevo contador y empezar a contar
        new CountDownTimer(durationMillis, 100) {
            // Actualizar el TextView y el ProgressBar cada 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                // Because the flags are checked on each tick, pausing or navigating takes effect
                // within 100 ms. The seconds shown are truncated, so 1999 ms reads 1.
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView y el ProgressBar en cada tick
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Updated only on unpaused ticks, so it holds the value continue should resume
                    // from.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // Cuando el contador llegue a cero, pasar al siguiente ejercicio
            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                // Speaks the name of the exercise this pause precedes.
                if (sharedPref.getBoolean("voz",true)){
                    String proximo = ejercicioName;
                    ttsManager.initQueue(proximo);
                }

                // Zeroes the bar explicitly, since the final tick may leave it above 0.
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif is restarted here; the countdown remains as the flags left it.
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
        // Pauses the countdown when the fragment is left; with no onResume override, only continue
        // resumes it.
        isPaused = true;
    }

    /**
     * Swaps the content of R.id.content_main in the host activity. This needs the fragment
     * attached, because getActivity() returns null otherwise, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
