/*
 * Shows the rest screen that leads into the fifteenth exercise of this day, loading its name,
 * description, animation and video from static fields of Dia13. A countdown of Dia13.timePause
 * seconds then replaces the screen with M15, unless the user leaves first through the arrows, back
 * to M14 or ahead to M15. Every handler and timer shares isPaused and isCanceled; on each 100 ms
 * tick a timer either updates the label and bar or cancels itself. timeRemaining holds the last
 * tick, which continuar uses as the length of a new timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M15;

public class P15 extends Fragment {

    /**
     * ejercicio0Name names the exercise before this one and is announced on the back arrow; the
     * other fields describe the upcoming exercise.
     */
    String ejercicioName, ejercicio0Name, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * True after pause, info, either arrow or onPause; any running timer stops on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this, and continuar clears it.
     */
    private boolean isCanceled =false;
    private GifImageView gifImageView;
    /**
     * Updated on each accepted tick and 0 before the first one.
     */
    private long timeRemaining=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia13 must have these static values set before this view is built.
        ejercicio0Name = Dia13.ejercicio14;
        ejercicioName = Dia13.ejercicio15;
        ejercicioDesc = Dia13.desc15;
        ejercicioGif = Dia13.gif15;
        ejercicioVideo = Dia13.video15;

        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView habilidad =view.findViewById(R.id.ejer15);
        habilidad.setImageResource(R.drawable.ic_ejercicios);
        habilidad.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // The height is in pixels, so the icon is 100 px tall on every screen.
        habilidad.getLayoutParams().height = 100;

        // Final locals captured by the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the countdown; returning does not resume it until
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent act1 = new Intent(getContext(), DetailActCls.class);

                act1.putExtra("titulo",titu);
                act1.putExtra("desc",des);
                act1.putExtra("gif",gif);
                act1.putExtra("video",video);

                startActivity(act1);

            }
        });

        TextView textPausa =view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException; 20 seconds gives totalMillis
        // 20000.
        duration = Integer.parseInt(Dia13.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it empties in the opposite direction.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir a milisegundos
        final long totalMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice cues are on unless "voz" is saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoSN = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonidoSN);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so any running timer cancels itself rather than keep ticking
                // once the screen changes.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The back arrow speaks the previous exercise's name and opens M14.
                    String sonidoSN = ejercicio0Name;
                    ttsManager.initQueue(sonidoSN);
                }
                loadFragment(new M14());
            }

        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoSN = ejercicioName;
                    ttsManager.initQueue(sonidoSN);
                }
                loadFragment(new M15());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoSN = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonidoSN);
                }
                // With both flags cleared the new timer can tick; older cancelled timers stay
                // stopped.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the last tick: pausing at 8,700 ms left starts an 8,700 ms timer.
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns milliseconds into a 100-to-0 value;
                            // with duration 20, 10,000 ms left gives 10000/200 = 50.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining=millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish()
                    {
                        // This finish moves straight on to M15, with no whistle or spoken name.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Calculate progress initially
        new CountDownTimer(totalMillis, 100) {
            // Seconds are shown truncated, so 1,900 ms left displays 1.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining=millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle sounds unless "pito" is saved false; then the upcoming exercise is
                // announced.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sonidoSN = ejercicioName;
                    ttsManager.initQueue(sonidoSN);
                }
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment is shown again, but the countdown does not.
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
        // Pausing the fragment pauses the countdown until the user presses continuar.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, because getActivity() provides the fragment manager.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
